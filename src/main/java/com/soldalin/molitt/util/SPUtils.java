/*
 * Gives typed access to one SharedPreferences file named "app" through a lazily created singleton.
 * Objects are stored as Gson JSON strings and read back through a Class or a Type. Every write
 * goes through one shared Editor and is applied at once, asynchronously. The getters return fixed
 * defaults for missing keys: null, -1 or false.
 */
package com.soldalin.molitt.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.soldalin.molitt.app.App;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Description:SP封装工具
 */
public class SPUtils {
    /**
     * volatile makes double-checked locking work, so another thread never sees a partly built
     * instance.
     */
    private static volatile SPUtils mAppInstance;

    public static SPUtils getInstance() {
        if (mAppInstance == null) {
            synchronized (SPUtils.class) {
                if (mAppInstance == null) {
                    mAppInstance = new SPUtils("app");
                }
            }
        }
        return mAppInstance;
    }

    private SharedPreferences sp;
    /**
     * One Editor is shared by all writes. Each put calls apply immediately, so a series of puts
     * persists as separate asynchronous writes.
     */
    private SharedPreferences.Editor editor;

    private SPUtils(String spName) {
        sp = App.getInstance().getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        //noinspection CommitPrefEdits
        editor = sp.edit();
        editor.apply();
    }

    public void putString(@NonNull String key, String value) {
        editor.putString(key, value).apply();
    }

    public <T> void putObject(String key, T object) {
        // A null object stores null, which SharedPreferences treats as removing the key.
        String json = (object == null ? null : new Gson().toJson(object));
        putString(key, json);
    }

    public <T> T getObject(String key, Class<T> typeOfT) {
        String json = getString(key, null);
        if (TextUtils.isEmpty(json)) return null;
        try {
            return new Gson().fromJson(json, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a parse failure the stored value is removed, so later reads of that key return null
        // without parsing again.
        putString(key, null);
        return null;
    }

    /**
     * Takes a Type for generic targets, for example a Gson TypeToken of List<Foo>.
     */
    public <T> T getObject(String key, Type typeOfT) {
        String json = getString(key, null);
        if (TextUtils.isEmpty(json)) return null;
        try {
            return new Gson().fromJson(json, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        putString(key, null);
        return null;
    }

    public String getString(@NonNull String key) {
        return getString(key, null);
    }

    public String getString(@NonNull String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void putInt(@NonNull String key, int value) {
        editor.putInt(key, value).apply();
    }

    public int getInt(@NonNull String key) {
        // -1 is returned when the key is absent. Reading a key that was stored with a different
        // type throws ClassCastException from SharedPreferences.
        return getInt(key, -1);
    }

    public int getInt(@NonNull String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public void putLong(@NonNull String key, long value) {
        editor.putLong(key, value).apply();
    }

    public long getLong(@NonNull String key) {
        return getLong(key, -1);
    }

    public long getLong(@NonNull String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    public void putFloat(@NonNull String key, float value) {
        editor.putFloat(key, value).apply();
    }

    public float getFloat(@NonNull String key) {
        return getFloat(key, -1);
    }

    public float getFloat(@NonNull String key, float defaultValue) {
        return sp.getFloat(key, defaultValue);
    }

    public void putBoolean(@NonNull String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public boolean getBoolean(@NonNull String key) {
        // A missing key reads as false.
        return getBoolean(key, false);
    }

    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }


    public Map<String, ?> getAll() {
        return sp.getAll();
    }

    public void remove(@NonNull String key) {
        editor.remove(key).apply();
    }

    public boolean contains(@NonNull String key) {
        return sp.contains(key);
    }

    public void clear() {
        // Removes every key in the "app" file, including JSON objects stored by putObject.
        editor.clear().apply();
    }
}
