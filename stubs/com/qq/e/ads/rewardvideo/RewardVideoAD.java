// Stand-in for the GDT ad SDK (com.qq.e): reward video; a show plays to the end, grants the reward and closes.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.VideoAdValidity;

import java.util.Collections;

public class RewardVideoAD {
    private final String mPosId;
    private final RewardVideoADListener mListener;
    private boolean mLoaded;
    private boolean mShown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        GDTADManager.getInstance().answer(mPosId, mListener::onError, () -> {
            mLoaded = true;
            mListener.onADLoad();
            mListener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return mShown;
    }

    /**
     * Validity follows only load and show here; the ad never expires.
     */
    public VideoAdValidity checkValidity() {
        return mShown ? VideoAdValidity.SHOWED : mLoaded ? VideoAdValidity.VALID : VideoAdValidity.NONE_CACHE;
    }

    public void showAD(Activity activity) {
        showAD();
    }

    /**
     * The whole play, with an empty reward map, runs in one main-thread turn.
     */
    public void showAD() {
        mShown = true;
        GDTADManager.getInstance().post(() -> {
            mListener.onADShow();
            mListener.onADExpose();
            mListener.onVideoComplete();
            mListener.onReward(Collections.emptyMap());
            mListener.onADClose();
        });
    }
}
