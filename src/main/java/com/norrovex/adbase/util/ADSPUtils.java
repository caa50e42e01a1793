/*
 * Typed access to the SDK's private preferences file, using Gson for objects and storing doubles
 * as raw long bits. getInstance builds a new wrapper on each call, but Android returns one shared
 * preferences object per file name within a process.
 */
package com.norrovex.adbase.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 广告 SDK 自己的 SP 文件
 */
public class ADSPUtils {
    private final SharedPreferences sp;

    private ADSPUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("starry_ad_sdk", Context.MODE_PRIVATE);
    }

    public static ADSPUtils getInstance(Context context) {
        return new ADSPUtils(context);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public float getFloat(String key, float defaultValue) {
        return sp.getFloat(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public double getDouble(String key, double defaultValue) {
        // The double round-trips exactly through its 64 bits. Because the key holds a long,
        // reading it with getFloat would throw ClassCastException.
        return Double.longBitsToDouble(sp.getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    public void putDouble(String key, double value) {
        sp.edit().putLong(key, Double.doubleToLongBits(value)).apply();
    }

    public void putObject(String key, Object object) {
        // A null object puts a null string, which SharedPreferences treats as removing the key.
        sp.edit().putString(key, object == null ? null : new Gson().toJson(object)).apply();
    }

    public <T> T getObject(String key, Class<T> typeOfT) {
        // The Type cast selects the other overload; without it this call would recurse into
        // itself.
        return getObject(key, (Type) typeOfT);
    }

    public <T> T getObject(String key, Type typeOfT) {
        String json = sp.getString(key, null);
        if (TextUtils.isEmpty(json)) return null;
        try {
            return new Gson().fromJson(json, typeOfT);
        } catch (Exception e) {
            // Malformed JSON or a type mismatch is logged and returns null, the same as a missing
            // key.
            ADLog.e("getObject failed : " + MsgUtils.getError(e));
            return null;
        }
    }
}
