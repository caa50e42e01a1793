// Stand-in for a Klevin interstitial ad: loads at once; showing shows it and closes it.
package com.tencent.klevin.ads.ad;

import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private InterstitialAdListener listener;

    public static void load(InterstitialAdRequest request, InterstitialAdLoadListener loadListener) {
        new Handler(Looper.getMainLooper()).post(() -> loadListener.onAdLoaded(new InterstitialAd()));
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing is drawn, and onAdClosed follows onAdShow at once; in the Klevin SDK the user closes
     * it.
     */
    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShow();
            listener.onAdClosed();
        });
    }

    public interface InterstitialAdLoadListener {
        void onAdLoaded(InterstitialAd ad);

        void onAdLoadError(int code, String msg);
    }

    public interface InterstitialAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onAdError(int code, String msg);
    }
}
