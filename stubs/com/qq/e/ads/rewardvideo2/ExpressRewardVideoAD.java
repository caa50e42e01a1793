// Stand-in for the GDT ad SDK (com.qq.e): template reward video; a show plays to the end, grants the reward and closes.
package com.qq.e.ads.rewardvideo2;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.VideoAdValidity;

import java.util.Collections;

public class ExpressRewardVideoAD {
    private static final long VALID_TIME = 30 * 60 * 1000;
    private final String mPosId;
    private final ExpressRewardVideoAdListener mListener;
    private long mExpireTimestamp;
    private boolean mShown;

    public ExpressRewardVideoAD(Context context, String posId, ExpressRewardVideoAdListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        GDTADManager.getInstance().answer(mPosId, mListener::onError, () -> {
            mExpireTimestamp = System.currentTimeMillis() + VALID_TIME;
            mListener.onAdLoaded();
            mListener.onVideoCached();
        });
    }

    public long getExpireTimestamp() {
        return mExpireTimestamp;
    }

    /**
     * Duration and eCPM level are always 0 here.
     */
    public int getVideoDuration() {
        return 0;
    }

    public int getECPMLevel() {
        return 0;
    }

    /**
     * The expiry timestamp is never compared with the clock, so a loaded ad stays VALID until
     * shown.
     */
    public VideoAdValidity checkValidity() {
        return mShown ? VideoAdValidity.SHOWED : mExpireTimestamp > 0 ? VideoAdValidity.VALID : VideoAdValidity.NONE_CACHE;
    }

    public void showAD(Activity activity) {
        mShown = true;
        GDTADManager.getInstance().post(() -> {
            mListener.onShow();
            mListener.onExpose();
            mListener.onVideoComplete();
            mListener.onReward(Collections.emptyMap());
            mListener.onClose();
        });
    }
}
