// Stand-in for a Klevin splash ad: loads at once; showing shows it and closes it.
package com.tencent.klevin.ads.ad;

import android.os.Handler;
import android.os.Looper;

public class SplashAd {
    private SplashAdListener listener;

    public static void load(SplashAdRequest request, SplashAdLoadListener loadListener) {
        new Handler(Looper.getMainLooper()).post(() -> loadListener.onAdLoaded(new SplashAd()));
    }

    public void setListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing is drawn; onAdClosed follows onAdShow at once, unlike the Klevin SDK's timed splash.
     */
    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShow();
            listener.onAdClosed();
        });
    }

    public interface SplashAdLoadListener {
        void onAdLoaded(SplashAd ad);

        void onAdLoadError(int code, String msg);

        void onTimeOut();
    }

    public interface SplashAdListener {
        void onAdShow();

        void onAdError(int code, String msg);

        void onAdClick();

        void onAdClosed();

        void onAdSkip();
    }
}
