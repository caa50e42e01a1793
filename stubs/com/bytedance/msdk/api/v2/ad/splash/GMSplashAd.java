// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): splash; a show puts a placeholder in the container, is shown and dismissed.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class GMSplashAd extends TTLoadBase {
    private GMSplashAdListener mListener;

    public GMSplashAd(Activity activity, String posId) {
        super(activity, posId);
    }

    public void loadAd(GMAdSlotSplash slot, PangleNetworkRequestInfo pangleInfo, GMSplashAdLoadCallback callback) {
        load(callback::onSplashAdLoadFail, callback::onSplashAdLoadSuccess);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        mListener = listener;
    }

    /**
     * Dismisses at once here; the SDK dismisses on skip or countdown.
     */
    public void showAd(ViewGroup container) {
        container.addView(newAdView(null));
        mListener.onAdShow();
        mListener.onAdDismiss();
    }
}
