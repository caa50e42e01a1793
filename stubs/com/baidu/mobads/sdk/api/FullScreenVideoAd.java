// Stand-in for a Baidu full-screen video ad: the same play-through as the reward video.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class FullScreenVideoAd extends RewardVideoAd {

    public FullScreenVideoAd(Context context, String adPlaceId, FullScreenVideoAdListener listener, boolean useSurfaceView) {
        super(context, adPlaceId, listener, useSurfaceView);
    }

    public interface FullScreenVideoAdListener extends RewardVideoAdListener {
    }
}
