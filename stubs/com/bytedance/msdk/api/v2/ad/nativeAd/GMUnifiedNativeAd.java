// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): native ad request; fills the slot's count of express ads.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

public class GMUnifiedNativeAd extends TTLoadBase {

    public GMUnifiedNativeAd(Context context, String posId) {
        super(context, posId);
    }

    public void loadAd(GMAdSlotNative slot, GMNativeAdLoadCallback callback) {
        load(callback::onAdLoadedFail, () -> {
            List<GMNativeAd> ads = new ArrayList<>();
            // Always gives the full count here; the SDK may give fewer ads.
            for (int i = 0; i < slot.getAdCount(); i++) {
                ads.add(new GMNativeAd(mContext, mPosId, slot.getWidth(), slot.getHeight()));
            }
            callback.onAdLoaded(ads);
        });
    }
}
