// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): SDK entry; ready once started with an app id, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager();
    static boolean sInitialized;

    public static void init(Context context, TTAdConfig config) {
        sInitialized = !TextUtils.isEmpty(config.mAppId);
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
