package com.norrovex.adbase.util;

import android.util.Log;

public class ADLog {
    /**
     * Tag used by the single-argument overloads.
     */
    private static final String TAG = "STARRY-AD";
    /**
     * On by default. setLogToggle(false) silences every level, because each method checks this
     * flag before writing.
     */
    private static boolean isDebug = true;

    public static void setLogToggle(boolean isDebug) {
        ADLog.isDebug = isDebug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, msg);
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug) Log.v(tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (isDebug) Log.w(tag, msg);
    }
}
