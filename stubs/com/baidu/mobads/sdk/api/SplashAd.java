// Stand-in for a Baidu splash ad: puts a plain placeholder view in the container, presents it and dismisses it.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    private final SplashLpCloseListener listener;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashLpCloseListener listener) {
        this.listener = listener;
    }

    public void loadAndShow(ViewGroup container) {
        BDAdConfig.post(() -> {
            listener.onADLoaded();
            View view = new View(container.getContext());
            view.setBackgroundColor(Color.LTGRAY);
            container.addView(view);
            listener.onAdPresent();
            listener.onAdDismissed();
        });
    }
}
