// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): reward video; a show plays to the end, grants the reward and closes.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd extends TTLoadBase {
    private GMRewardedAdListener mListener;

    public GMRewardAd(Activity activity, String posId) {
        super(activity, posId);
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        load(callback::onRewardVideoLoadFail, () -> {
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        mListener = listener;
    }

    /**
     * Grants the reward at once here; the SDK waits for playback.
     */
    public void showRewardAd(Activity activity) {
        mListener.onRewardedAdShow();
        mListener.onVideoComplete();
        mListener.onRewardVerify(new RewardItem());
        mListener.onRewardedAdClosed();
    }
}
