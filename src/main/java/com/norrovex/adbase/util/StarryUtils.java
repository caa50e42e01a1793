/*
 * Small Android helpers that read the screen size in pixels and parse an assets JSON file into
 * ADStratifiedModel with Gson.
 */
package com.norrovex.adbase.util;

import android.content.Context;

import com.google.gson.Gson;
import com.norrovex.adbase.model.ADStratifiedModel;

import java.io.InputStreamReader;
import java.io.Reader;

public class StarryUtils {

    public static int getScreenWidth(Context context) {
        // Reads the current display metrics, so width and height follow the present orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 读取 assets 中的广告配置, 失败返回 null
     */
    public static ADStratifiedModel getAssetsJsonModel(Context context, String path) {
        // try-with-resources closes the asset stream whether parsing succeeds or not; the bytes
        // are decoded as UTF-8.
        try (Reader reader = new InputStreamReader(context.getAssets().open(path), "UTF-8")) {
            return new Gson().fromJson(reader, ADStratifiedModel.class);
        } catch (Exception e) {
            ADLog.e("read assets " + path + " failed : " + MsgUtils.getError(e));
            return null;
        }
    }
}
