// Stand-in for a Baidu feed ad: exposed once its view is registered.
package com.baidu.mobads.sdk.api;

import android.view.View;

public class XAdNativeResponse implements NativeResponse {

    public void registerViewForInteraction(View view, AdInteractionListener listener) {
        BDAdConfig.post(listener::onADExposed);
    }
}
