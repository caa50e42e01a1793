/*
 * Base class for ad platform callbacks that stores the ad parameters and takes the application
 * context from the InitializeManager singleton at construction. It adds helpers for exact decimal
 * addition and for mapping ad types to short category names. It also decides whether a log entry
 * is tracked, using the shared static list below to suppress show-success entries.
 */
package com.norrovex.adbase.helper;

import android.content.Context;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.BaseADCallback;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADType;

import java.math.BigDecimal;

public abstract class  HelperPlatformProxy implements BaseADCallback {
    public Context context;

    public AdParamsBuilder adParams;

    /**
     * This static array is shared by every instance: shouldTrackShow returns false for
     * SHOW_SUCCESS entries whose type is listed here.
     */
    public static ADType[] skipShowSuccessTypes = {
            ADType.RENDER_DIALOG,
            ADType.DIALOG_BANNER,
            ADType.SPLASH,
            ADType.BANNER,
            ADType.INSERT_SCREEN,
            ADType.REWARD_VIDEO,
            ADType.RENDER_REWARD_VIDEO
    };

    public HelperPlatformProxy(AdParamsBuilder adParams) {
        this.adParams = adParams;
        this.context = InitializeManager.getInstance().getApplication();
    }


    /**
     * Builds BigDecimals from Double.toString, so 0.1 + 0.2 returns 0.3 rather than
     * 0.30000000000000004; NaN or infinite inputs make BigDecimal throw, and the plain sum is
     * returned instead.
     */
    public double addPrecise(double a, double b) {
        try {
            BigDecimal decimal1 = new BigDecimal(Double.toString(a));
            BigDecimal decimal2 = new BigDecimal(Double.toString(b));
            return decimal1.add(decimal2).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
            return a + b;
        }
    }

    /**
     * This is the float variant, using the float's own shortest string and narrowing the sum with
     * floatValue.
     */
    public float addPrecise(float a, float b) {
        try {
            BigDecimal decimal1 = new BigDecimal(String.valueOf(a));
            BigDecimal decimal2 = new BigDecimal(String.valueOf(b));
            return decimal1.add(decimal2).floatValue();
        } catch (Exception e) {
            e.printStackTrace();
            return a + b;
        }
    }

    /**
     * Any type not listed, including null, falls through to "defalut" exactly as spelled.
     */
    public String getTypeName(ADType type) {
        String name = "defalut";
        if (type == ADType.BANNER) {
            name = "banner";
        } else if (type == ADType.REWARD_VIDEO || type == ADType.PRELOAD_REWARD_VIDEO || type == ADType.RENDER_REWARD_VIDEO) {
            name = "rv";
        } else if (type == ADType.INSERT_POP || type == ADType.INSERT_SCREEN) {
            name = "pop";
        } else if (type == ADType.DIALOG_BANNER || type == ADType.PRELOAD_DIALOG
                || type == ADType.RENDER_DIALOG || type == ADType.OFFERWALL_BANNER
                || type == ADType.PRELOAD_OFFERWALL_BANNER || type == ADType.RENDER_OFFERWALL_BANNER) {
            name = "dialog";
        } else if (type == ADType.SPLASH) {
            name = "splash";
        }
        return name;
    }

    /**
     * 是否是需要触发广告展示成功打点的类型
     * @param type
     * @param logEntry {@link LogEntry}
     * @return true ：需要；false：不需要
     */
    public boolean shouldTrackShow(ADType type , LogEntry logEntry) {
        // Only SHOW_SUCCESS entries are filtered: SPLASH returns false but INSERT_POP returns
        // true, and every other key returns true; logEntry must be non-null.
        if (logEntry.getLogKey() == LogKey.SHOW_SUCCESS) {
            for (ADType ty : skipShowSuccessTypes) {
                if (ty == type) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }
}
