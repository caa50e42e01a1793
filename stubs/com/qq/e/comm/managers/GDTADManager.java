// Stand-in for the GDT ad SDK (com.qq.e): SDK entry; ready once started with an app id, then each load is answered on the main thread, filled unless the ad id is empty.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.function.Consumer;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private boolean mInitialized;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        mInitialized = !TextUtils.isEmpty(appId);
        return mInitialized;
    }

    /** Runs later on the main thread: onFill, or onNoAD with the reason there is no ad. */
    public void answer(String posId, Consumer<AdError> onNoAD, Runnable onFill) {
        AdError error = !mInitialized ? new AdError(2003, "sdk not initialized")
                : TextUtils.isEmpty(posId) ? new AdError(4001, "ad id is empty") : null;
        post(() -> {
            if (error != null) {
                onNoAD.accept(error);
            } else {
                onFill.run();
            }
        });
    }

    public void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
