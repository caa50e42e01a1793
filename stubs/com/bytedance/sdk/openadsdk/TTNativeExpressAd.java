// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): express ad; renders at the requested size, its view reports shown when put on screen.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTNativeExpressAd {
    private final float mWidth;
    private final float mHeight;
    private View mView;
    private ExpressAdInteractionListener mListener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        mWidth = slot.mExpressWidth;
        mHeight = slot.mExpressHeight;
        mView = TTAdNative.newAdView(context, () -> {
            if (mListener != null) {
                mListener.onAdShow(mView, 1);
            }
        });
    }

    /** Answers later on the main thread, so the listener set after this call hears it. */
    public void render() {
        TTAdNative.MAIN.post(() -> {
            if (mListener != null) {
                mListener.onRenderSuccess(mView, mWidth, mHeight);
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setSlideIntervalTime(int intervalTime) {
    }

    /** The pop-up is shown and closed again. */
    public void showInteractionExpressAd(Activity activity) {
        // Fires before returning; Pangle reports once the pop-up is seen.
        mListener.onAdShow(mView, 2);
        if (mListener instanceof AdInteractionListener) {
            ((AdInteractionListener) mListener).onAdDismiss();
        }
    }

    public void destroy() {
        mView = null;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
