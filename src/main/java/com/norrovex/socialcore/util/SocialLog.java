/*
 * Debug-only logging facade: each method writes under one fixed tag, and nothing is written until
 * setLogToggle(true) is called, so logging is off by default.
 */
package com.norrovex.socialcore.util;

import android.util.Log;

public class SocialLog {
    private static final String TAG = "STARRY-SOCIAL";

    /**
     * Static and process-wide, so one toggle controls every caller.
     */
    private static boolean isDebug = false;

    public static void setLogToggle(boolean isDebug) {
        SocialLog.isDebug = isDebug;
    }

    public static void d(String msg) {
        if (isDebug) Log.d(TAG, msg);
    }
    public static void v(String msg) {
        if (isDebug) Log.v(TAG, msg);
    }

    public static void i(String msg) {
        if (isDebug) Log.i(TAG, msg);
    }

    public static void e(String msg) {
        if (isDebug) Log.e(TAG, msg);
    }

    public static void w(String msg) {
        if (isDebug) Log.w(TAG, msg);
    }

}
