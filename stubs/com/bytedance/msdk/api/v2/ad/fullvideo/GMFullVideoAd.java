// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): full-screen video; a show plays to the end and closes.
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;

import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

public class GMFullVideoAd extends TTLoadBase {
    private GMFullVideoAdListener mListener;

    public GMFullVideoAd(Activity activity, String posId) {
        super(activity, posId);
    }

    public void loadAd(GMAdSlotFullVideo slot, GMFullVideoAdLoadCallback callback) {
        load(callback::onFullVideoLoadFail, () -> {
            callback.onFullVideoAdLoad();
            callback.onFullVideoCached();
        });
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        mListener = listener;
    }

    /**
     * Events fire at once here; the SDK fires them as the video plays.
     */
    public void showFullAd(Activity activity) {
        mListener.onFullVideoAdShow();
        mListener.onVideoComplete();
        mListener.onFullVideoAdClosed();
    }
}
