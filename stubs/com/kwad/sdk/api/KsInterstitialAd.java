// Stand-in for a Kuaishou interstitial ad: showing plays it through once and closes it.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsInterstitialAd {
    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Show, play and close arrive together on the next main-thread turn, with no page.
     */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        KsAdSDK.post(() -> {
            listener.onAdShow();
            listener.onVideoPlayStart();
            listener.onVideoPlayEnd();
            listener.onAdClosed();
            listener.onPageDismiss();
        });
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }
}
