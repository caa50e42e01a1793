// Stand-in for a Baidu feed ad.
package com.baidu.mobads.sdk.api;

public interface NativeResponse {

    interface AdInteractionListener {
        void onAdClick();

        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdUnionClick();
    }
}
