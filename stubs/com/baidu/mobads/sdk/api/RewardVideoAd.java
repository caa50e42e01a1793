// Stand-in for a Baidu reward video ad: loads and caches at once; showing plays it to the end and closes it.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class RewardVideoAd {
    private final RewardVideoAdListener listener;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.listener = listener;
    }

    public void load() {
        BDAdConfig.post(() -> {
            loaded = true;
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    /**
     * Always reports a full play-through and a close with scale 1, where the real ad waits on the
     * viewer.
     */
    public void show() {
        shown = true;
        BDAdConfig.post(() -> {
            listener.onAdShow();
            listener.playCompletion();
            listener.onAdClose(1f);
        });
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdSkip(float playScale);

        void onAdLoaded();
    }
}
