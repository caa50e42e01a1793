// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): ad loader; a request is answered on the main thread, filled unless the SDK was not started or the ad id is empty.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TTAdNative {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        load(slot, listener, () -> listener.onNativeExpressAdLoad(new ArrayList<>(Collections.singletonList(new TTNativeExpressAd(mContext, slot)))));
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        // Interstitials get the banner's placeholder ad here.
        loadBannerExpressAd(slot, listener);
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        load(slot, listener, () -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        load(slot, listener, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        });
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        // onTimeout never fires here; the SDK calls it when a splash load runs too long.
        load(slot, listener, () -> listener.onSplashAdLoad(new TTSplashAd(newAdView(mContext, null))));
    }

    private static void load(AdSlot slot, ErrorListener listener, Runnable onFill) {
        String error = !TTAdSdk.sInitialized ? "sdk not initialized" : TextUtils.isEmpty(slot.mCodeId) ? "ad id is empty" : null;
        MAIN.post(() -> {
            if (error != null) {
                // Every failure gets the same code here; the SDK uses a separate code for each
                // cause.
                listener.onError(40000, error);
            } else {
                onFill.run();
            }
        });
    }

    /** A placeholder ad view; onShow runs each time it is put on screen. */
    static View newAdView(Context context, Runnable onShow) {
        TextView view = new TextView(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (onShow != null) {
                    onShow.run();
                }
            }
        };
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }

    public interface ErrorListener {
        void onError(int code, String msg);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener extends ErrorListener {
        void onSplashAdLoad(TTSplashAd ad);

        void onTimeout();
    }
}
