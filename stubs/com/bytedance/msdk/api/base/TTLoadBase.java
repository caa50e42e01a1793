// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): base of the ad objects; loads answer on the main thread, ad views are placeholders.
package com.bytedance.msdk.api.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;

import java.util.function.Consumer;

public class TTLoadBase {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final Context mContext;
    protected final String mPosId;

    protected TTLoadBase(Context context, String posId) {
        mContext = context != null ? context : GMMediationAdSdk.getContext();
        mPosId = posId;
    }

    /** The network that filled the ad: the stand-in fills every ad itself. */
    public int getAdNetworkPlatformId() {
        return 0;
    }

    public String getAdNetworkRitId() {
        return mPosId;
    }

    /** Answers a load later on the main thread: fails before init or without an ad unit id, else fills. */
    protected void load(Consumer<AdError> onFail, Runnable onFill) {
        AdError error = GMMediationAdSdk.getContext() == null ? new AdError(1, "sdk not initialized")
                : TextUtils.isEmpty(mPosId) ? new AdError(2, "ad unit id is empty") : null;
        MAIN.post(() -> {
            if (error != null) {
                onFail.accept(error);
            } else {
                onFill.run();
            }
        });
    }

    /** A placeholder ad view; onShow runs each time it is put on screen. */
    protected View newAdView(Runnable onShow) {
        TextView view = new TextView(mContext) {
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
}
