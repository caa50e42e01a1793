// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): reward video; a show plays to the end, grants the request's reward and closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    private final int mRewardAmount;
    private final String mRewardName;
    private RewardAdInteractionListener mListener;

    TTRewardVideoAd(AdSlot slot) {
        mRewardAmount = slot.mRewardAmount;
        mRewardName = slot.mRewardName;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * All callbacks fire on the calling thread before this returns, and the reward is always
     * verified with the request's amount and name.
     */
    public void showRewardVideoAd(Activity activity) {
        mListener.onAdShow();
        mListener.onVideoComplete();
        mListener.onRewardVerify(true, mRewardAmount, mRewardName, 0, "");
        mListener.onAdClose();
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name, int code, String msg);

        void onSkippedVideo();
    }
}
