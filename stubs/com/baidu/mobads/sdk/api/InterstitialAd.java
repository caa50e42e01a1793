// Stand-in for a Baidu interstitial ad: ready at once; showing presents it and dismisses it.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String adPlaceId) {
    }

    public void setAppSid(String appSid) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        BDAdConfig.post(() -> listener.onAdReady());
    }

    public void showAd(Activity activity) {
        BDAdConfig.post(() -> {
            listener.onAdPresent();
            listener.onAdDismissed();
        });
    }
}
