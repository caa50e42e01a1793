// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): SDK entry; ready once initialized, no network.
package com.bytedance.msdk.api.v2;

import android.app.Activity;
import android.content.Context;

public class GMMediationAdSdk {
    private static Context sContext;

    public static void initialize(Context context, GMAdConfig config) {
        sContext = context.getApplicationContext();
    }

    public static void initUnityForBanner(Activity activity) {
    }

    /**
     * Gives fixed text here, not the SDK's real version.
     */
    public static String getSdkVersion() {
        return "stand-in";
    }

    /** The application context once initialized, else null. */
    public static Context getContext() {
        return sContext;
    }
}
