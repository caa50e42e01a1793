/*
 * Estimates ad revenue on the device by adding the configured value of each shown ad to three
 * stored sums: a lifetime total, a current total that can be reset, and a total for the current
 * daily window. After each addition, the current and daily sums are each compared with a
 * configured array of ascending thresholds. When either one passes a tier higher than the one last
 * stored for it, both sums are sent through AppNative.submitTaskCustom under ad_value. Stored
 * tiers only rise, so each tier is reported once until the daily window restarts or a
 * re-attribution callback clears the current total and its tier.
 */
package com.soldalin.molitt;

import com.google.gson.Gson;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.model.ADIdModel;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.util.ADLog;
import com.soldalin.molitt.app.SPConstant;
import com.soldalin.molitt.model.AppCidModel;
import com.soldalin.molitt.model.Response;
import com.soldalin.molitt.model.SubmitTaskPrice;
import com.soldalin.molitt.util.SPUtils;

import java.math.BigDecimal;

/**
 * description: 广告价格预估
 */
public class ADPriceUtil {
    /**
     * Adds through BigDecimal built from each float's decimal string, so the sum is rounded once
     * from the printed values; for example, 0.1 and 0.2 give the float printed as 0.3.
     */
    private static float floatPlus(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(String.valueOf(v1));
        BigDecimal b2 = new BigDecimal(String.valueOf(v2));
        BigDecimal r = b1.add(b2);
        return r.floatValue();
    }

    public static final String TAG = "STARRY-AD-LOG-PRICE";

    /**
     * Only shows of these ad types count toward the estimate; any other type returns early.
     */
    private static ADType[] AD_TYPES = new ADType[]{
            ADType.RENDER_DIALOG, ADType.DIALOG_BANNER, ADType.SPLASH,
            ADType.BANNER, ADType.INSERT_SCREEN, ADType.REWARD_VIDEO,
            ADType.RENDER_REWARD_VIDEO};

    /**
     * 添加广告价格 累计历史总价、当前总价、每日总价
     * 突破档位时提交数据到服务器
     * @param showSuccess 日志
     * @param adId adId
     */
    public static void addADPrice(ADType adType, String showSuccess, String extra, String adId) {
        // Any log event other than SHOW_SUCCESS is ignored.
        if (!LogKey.SHOW_SUCCESS.getValue().equals(showSuccess)) {
            return;
        }

        boolean isHaveAdType = false;
        for (ADType type : AD_TYPES) {
            if (type == adType) {
                isHaveAdType = true;
                break;
            }
        }
        if(!isHaveAdType){
            return;
        }

        // 当前奖励; an id missing from the config adds nothing
        ADIdModel adIdModel = InitializeManager.getInstance().getADIdModel(adId);
        if (adIdModel == null) {
            return;
        }
        // The per-show value v from this ad id's config entry is the amount added to all three
        // sums.
        float adAddPriceOriginal = adIdModel.v;

        //历史总价
        float priceTotal = SPUtils.getInstance().getFloat(SPConstant.AD_PRICE_TOTAL, 0);
        priceTotal = floatPlus(adAddPriceOriginal, priceTotal);
        SPUtils.getInstance().putFloat(SPConstant.AD_PRICE_TOTAL, priceTotal);

        //当前总价
        float price = SPUtils.getInstance().getFloat(SPConstant.AD_PRICE, 0);
        price = floatPlus(adAddPriceOriginal, price);
        SPUtils.getInstance().putFloat(SPConstant.AD_PRICE, price);

        //当日总价
        long time = System.currentTimeMillis() / 1000;
        long dayPriceTime = SPUtils.getInstance().getLong(SPConstant.AD_PRICE_DAILY_START_TIME, 0);
        long difference = time - dayPriceTime;
        // Times are in seconds. When submitDailyTime has passed since the window started, the
        // daily sum and daily tier return to 0 and the window restarts now; for example, with
        // 86400, a show 90000 s after the start resets the window before adding. On the very first
        // call the stored start is 0, so the window always opens, and the 0 check keeps that first
        // reset out of the log.
        if (difference >= InitializeManager.getInstance().getADStratifiedModel().submitDailyTime) {
            SPUtils.getInstance().putFloat(SPConstant.AD_PRICE_DAILY, 0);
            SPUtils.getInstance().putFloat(SPConstant.AD_PRICE_DAILY_SUBMIT, 0);
            SPUtils.getInstance().putLong(SPConstant.AD_PRICE_DAILY_START_TIME, time);
            if (dayPriceTime != 0) {
                ADLog.e(TAG, "超过每日上报时长，重新计数, 上次首次上报时间: " + dayPriceTime + ", 间隔: " + (difference));
            }
        }
        float dayAddPrice = SPUtils.getInstance().getFloat(SPConstant.AD_PRICE_DAILY, 0);
        dayAddPrice = floatPlus(adAddPriceOriginal, dayAddPrice);
        SPUtils.getInstance().putFloat(SPConstant.AD_PRICE_DAILY, dayAddPrice);


        // The current and daily sums are checked separately, each against its own tier array and
        // its own stored tier key; the lifetime total is never checked.
        SubmitModel submitPriceModel = canSubmitData(price, InitializeManager.getInstance().getADStratifiedModel()
                .submitPriceArray, SPConstant.AD_PRICE_SUBMIT);
        SubmitModel submitDayPriceModel = canSubmitData(dayAddPrice, InitializeManager.getInstance().getADStratifiedModel()
                .submitDailyPriceArray, SPConstant.AD_PRICE_DAILY_SUBMIT);


        StringBuilder content = new StringBuilder();
        content.append(adType);
        content.append(" 新增价格: ").append(adAddPriceOriginal)
                .append(", 当前总价: ").append(price)
                .append(", 每日总价: ").append(dayAddPrice)
                .append(", 历史总价: ").append(priceTotal)
                .append(", [总区间上报:").append(submitPriceModel.toString()).append("] ")
                .append(", [每日区间上报:").append(submitDayPriceModel.toString()).append("]");

        String finalContent = content.toString();
        //如果是突破提交数据到服务器
        if (submitDayPriceModel.canSubmit || submitPriceModel.canSubmit) {
            ADLog.i(TAG, finalContent);
            AppNative.submitTaskCustom("ad_value", new SubmitTaskPrice(String.valueOf(price), String.valueOf(dayAddPrice)));
        } else {
            ADLog.d(TAG, finalContent);
        }
    }

    /**
     * 是否突破这次
     *
     * @param submitPriceArray 提交数组
     * @param totalValue       总价
     */
    private static SubmitModel canSubmitData(float totalValue, float[] submitPriceArray, String spKey) {

        // 当前是第几档
        int cur = 0;
        // Without thresholds, nothing is ever submitted.
        if (submitPriceArray == null || submitPriceArray.length == 0) {
            return new SubmitModel(false, totalValue, String.valueOf(0), String.valueOf(0), String.valueOf(0));
        }

        // Worked case with {1, 5, 10}: a sum of 12 takes this branch and lands on tier 10; a sum
        // of 6 stops the loop at i=2 and lands on 5; a sum of 0.5 stops at i=0 and gives -1. The
        // search relies on the array being ascending.
        if (totalValue >= submitPriceArray[submitPriceArray.length - 1]) {
            cur = submitPriceArray.length - 1;
        } else {
            for (int i = 0; i < submitPriceArray.length; i++) {
                if (totalValue < submitPriceArray[i]) {
                    cur = i - 1;
                    break;
                }
            }
        }

        //最新没有达到第一档 没机会进入提交
        if (cur < 0) {
            return new SubmitModel(false, totalValue, String.valueOf(0), String.valueOf(submitPriceArray[0]), String.valueOf(0));
        }

        //达到了第n档 下一档是 n+1 的值
        String tier = (cur + 1 < submitPriceArray.length ? String.valueOf(submitPriceArray[cur + 1]) : "已达最高");
        // The stored value is the highest tier already reported for this key, or 0 if none. With
        // {1, 5, 10}, a sum of 6 after tier 1 stores 5 and submits; a later sum of 7 still maps to
        // 5, which is not greater, so it is not submitted.
        float lastTier = SPUtils.getInstance().getFloat(spKey, 0);
        if (submitPriceArray[cur] > lastTier) {
            SPUtils.getInstance().putFloat(spKey, submitPriceArray[cur]);
            //满足条件 可以提交
            return new SubmitModel(true, totalValue, String.valueOf(submitPriceArray[cur]), tier, String.valueOf(lastTier));
        }

        return new SubmitModel(false, totalValue, String.valueOf(submitPriceArray[cur]), tier, String.valueOf(lastTier));
    }

    /**
     * 提交模型
     */
    private static class SubmitModel {
        /** 是否能提交 */
        public boolean canSubmit;
        /** 上报当前值 */
        public float price;
        /** 当前档位 */
        public String curSubmitPrice;
        /** 下一个档位 */
        public String nextSubmitPrice;
        /** 上个档位 */
        public String lastSubmitPrice;

        public SubmitModel(boolean canSubmit, float price, String curSubmitPrice, String nextSubmitPrice, String lastSubmitPrice) {
            this.canSubmit = canSubmit;
            this.price = price;
            this.curSubmitPrice = curSubmitPrice;
            this.nextSubmitPrice = nextSubmitPrice;
            this.lastSubmitPrice = lastSubmitPrice;
        }

        @Override
        public String toString() {
            // A submit shows the new tier and the next one; otherwise the text shows the last
            // stored tier and the next one.
            if (canSubmit) {
                return new StringBuffer()
                        .append("true, ").append("上报价格: ").append(price)
                        .append(" 当前档位: " + curSubmitPrice)
                        .append(" 下个档位: " + nextSubmitPrice)
                        .toString();
            }
            return new StringBuffer()
                    .append("false ").append("当前价格: ").append(price)
                    .append(" 上次档位: " + lastSubmitPrice)
                    .append(" 下个档位: " + nextSubmitPrice)
                    .toString();
        }
    }

    /** 获取历史总单价 */
    public static String getAdTotalPrice() {
        // Each getter returns the stored float as text, which is "0.0" when nothing has been
        // stored.
        return String.valueOf(SPUtils.getInstance().getFloat(SPConstant.AD_PRICE_TOTAL, 0));
    }

    /** 获取当前总单价 */
    public static String getAdSingleTotalPrice() {
        return String.valueOf(SPUtils.getInstance().getFloat(SPConstant.AD_PRICE, 0));
    }

    /** 获取当前每日单价 */
    public static String getAdDailyPrice() {
        return String.valueOf(SPUtils.getInstance().getFloat(SPConstant.AD_PRICE_DAILY, 0));
    }

    public static void setAppCidCallback(Response<AppCidModel> appCid) {
        ADLog.d(TAG, "getAppCid 归因回调: " + new Gson().toJson(appCid));
        //如果是重新归因
        if (appCid != null && appCid.data != null && appCid.data.re_attr == 1) {
            //重置预估值
            ADLog.e(TAG, "归因重置预估值");
            // Only a re-attribution (re_attr == 1) clears the current sum and its stored tier, so
            // those tiers can be reported again; the lifetime and daily sums are left as they are.
            SPUtils.getInstance().putFloat(SPConstant.AD_PRICE, 0);
            SPUtils.getInstance().putFloat(SPConstant.AD_PRICE_SUBMIT, 0);
        }
    }
}
