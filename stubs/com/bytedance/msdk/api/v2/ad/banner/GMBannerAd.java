// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): banner; its placeholder view reports shown when put on screen.
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

public class GMBannerAd extends TTLoadBase {
    private GMBannerAdListener mListener;
    private View mBannerView;

    public GMBannerAd(Activity activity, String posId) {
        super(activity, posId);
    }

    public void loadAd(GMAdSlotBanner slot, GMBannerAdLoadCallback callback) {
        load(callback::onAdFailedToLoad, () -> {
            mBannerView = newAdView(() -> {
                if (mListener != null) {
                    mListener.onAdShow();
                }
            });
            callback.onAdLoaded();
        });
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        mListener = listener;
    }

    public View getBannerView() {
        return mBannerView;
    }

    /**
     * Always "0" here; the SDK reports the filled ad's price.
     */
    public String getPreEcpm() {
        return "0";
    }

    public void destroy() {
        mBannerView = null;
    }
}
