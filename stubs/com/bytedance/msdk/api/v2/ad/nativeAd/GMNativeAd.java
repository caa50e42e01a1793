// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): express native ad; renders at the slot's size, its view reports shown when put on screen.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.GMDislikeCallback;

public class GMNativeAd extends TTLoadBase {
    private final int mWidth;
    private final int mHeight;
    private View mExpressView;
    private GMNativeExpressAdListener mListener;

    GMNativeAd(Context context, String posId, int width, int height) {
        super(context, posId);
        mWidth = width;
        mHeight = height;
        mExpressView = newAdView(() -> {
            if (mListener != null) {
                mListener.onAdShow();
            }
        });
    }

    public View getExpressView() {
        return mExpressView;
    }

    public void setNativeAdListener(GMNativeExpressAdListener listener) {
        mListener = listener;
    }

    /**
     * Succeeds at once at the slot's size; the SDK renders asynchronously.
     */
    public void render() {
        mListener.onRenderSuccess(mWidth, mHeight);
    }

    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
    }

    public void destroy() {
        mExpressView = null;
    }
}
