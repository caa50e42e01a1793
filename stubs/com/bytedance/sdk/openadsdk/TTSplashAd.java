// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): splash; once its listener is set it reports shown, then its time over.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTSplashAd {
    private final View mView;

    TTSplashAd(View view) {
        mView = view;
    }

    public View getSplashView() {
        return mView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        TTAdNative.MAIN.post(() -> {
            listener.onAdShow(mView, 0);
            // Ends at once; Pangle counts down first.
            listener.onAdTimeOver();
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
