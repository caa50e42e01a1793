// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): interstitial; a show is shown and closed.
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;

import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

public class GMInterstitialAd extends TTLoadBase {
    private GMInterstitialAdListener mListener;

    public GMInterstitialAd(Activity activity, String posId) {
        super(activity, posId);
    }

    public void loadAd(GMAdSlotInterstitial slot, GMInterstitialAdLoadCallback callback) {
        load(callback::onInterstitialLoadFail, callback::onInterstitialLoad);
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        mListener = listener;
    }

    /**
     * Shows and closes at once here; the SDK closes on the user's action.
     */
    public void showAd(Activity activity) {
        mListener.onInterstitialShow();
        mListener.onInterstitialClosed();
    }
}
