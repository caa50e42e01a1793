// Stand-in for a Klevin reward ad: loads and prepares at once; showing plays it to the end, rewards and closes it.
package com.tencent.klevin.ads.ad;

import android.os.Handler;
import android.os.Looper;

public class RewardAd {
    private RewardAdListener listener;
    private boolean shown;

    public static void load(RewardAdRequest request, RewardAdLoadListener loadListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            RewardAd ad = new RewardAd();
            loadListener.onAdLoaded(ad);
            loadListener.onVideoPrepared(ad);
        });
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public boolean isValid() {
        return !shown;
    }

    public void show() {
        shown = true;
        // No video plays: show, completion, reward and close fire together, so onAdSkip never
        // does; the Klevin SDK rewards only after playback.
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onReward();
            listener.onAdClosed();
        });
    }

    public interface RewardAdLoadListener {
        void onAdLoaded(RewardAd ad);

        void onAdLoadError(int code, String msg);

        void onVideoPrepared(RewardAd ad);
    }

    public interface RewardAdListener {
        void onAdShow();

        void onAdClick();

        void onAdSkip();

        void onAdClosed();

        void onAdError(int code, String msg);

        void onVideoComplete();

        void onReward();
    }
}
