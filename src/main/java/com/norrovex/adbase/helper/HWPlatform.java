/*
 * Tracks the ad value carried on each log entry against remotely configured thresholds, and builds
 * the log message for it. printLog calls buildLog, which handles entries for which shouldTrackShow
 * returns false. It restarts the daily window after the remote day length and loads the saved tier
 * list; once per process it replaces that list with the remote one when they differ. It then adds
 * log.adValue to the lifetime, threshold and daily sums saved through ADSPUtils. With submit tasks
 * enabled it fires the threshold event and any newly reached daily tiers through starryLog and the
 * Firebase listener. The threshold sum is cleared only after the message is built, by the callback
 * that printLog points at resetThresholdHistory.
 */
package com.norrovex.adbase.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.OnSendFirebaseListener;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.AdPriceGear;
import com.norrovex.adbase.model.AdThresholdModel;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.util.ADLog;
import com.norrovex.adbase.util.ADPriceUtils;
import com.norrovex.adbase.util.ADSPUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HWPlatform extends HelperPlatformProxy {

    public HWPlatform(AdParamsBuilder adParams) {
        super(adParams);
    }

    /**
     * buildLog calls this after the message is complete, and only when the threshold event fired
     * during that call.
     */
    public interface onResetValueListener {
        void onReset();
    }

    /**
     * Cleared at the start of every buildLog and set when the threshold is reached, so it reflects
     * only the most recent call.
     */
    public boolean needsReset = false;

    private void markReset(){
        this.needsReset = true;
    }
    /**
     * Order matters here. The window reset and tier reload come before the value is added, so a
     * new window starts from 0 plus this entry. Tiers are checked after the addition. The
     * threshold sum is zeroed only at the end, so the lval- field still shows the amount that
     * fired the event.
     */
    public final String buildLog(LogEntry log, onResetValueListener resetValueListener) {
        needsReset = false;
        ADType type = adParams != null ? adParams.getAdType() : null;

        if (!shouldTrackShow(type,log)) {

            // ==== 重置阈值事件计时 ====
            long currentTime = System.currentTimeMillis() / 1000;
            // 每日开始时间
            long startTime = ADSPUtils.getInstance(context).getLong("ad_hw_daily_start_time", 0L);
            // 当前时间超过每日阈值时间, 则重新计时
            long timeInterval = currentTime - startTime;
            boolean isBeyond = false;
            // Debug builds read test_-prefixed remote keys here, and also for sv and tadv below.
            String timeKey = "daytime";
            if (InitializeManager.getInstance().getSDKBuilder().isDebug()){
                timeKey = "test_daytime";
            }
            long dayTime = 0;
            // A missing or non-numeric day length leaves dayTime at 0, which turns the window
            // reset off; the value is read as seconds, like the interval.
            try {
                String remoteDayTime = getRemoteConfig(timeKey);
                if (remoteDayTime != null) {
                    dayTime = Long.valueOf(remoteDayTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: start 1000, now 4600 and dayTime 3600 give an interval of 3600, so a reset.
            // With no stored start time the interval is the whole epoch-second count, so the first
            // tracked entry starts the window whenever dayTime is positive.
            if (dayTime > 0 && timeInterval >= dayTime) {
                isBeyond = true;
            }
            if (isBeyond) {
                ADLog.w("STARRY-AD-PRICE", "超过每日上报时长重新计时, 上次首次上报时间: " + startTime + ", 间隔: " + timeInterval + ", dayTime: " + dayTime);
                // A time-based reset also clears every stored tier's isSubmit flag, so the daily
                // tiers can fire again.
                resetDaily(true);
            }

            // ==== 更新云端阈值档位 ====
            List<AdPriceGear> adPriceGear = getPriceGears();
            // The flag is set before fetching, so the remote list is compared at most once per
            // process run, even when the fetch or parse fails.
            boolean isSVInit = ADPriceUtils.isADPriceSVInit;
            if (!isSVInit) {
                ADPriceUtils.isADPriceSVInit = true;
                List<AdPriceGear> remotePriceGear = null;
                try {
                    String remoteSV = "sv";
                    if(InitializeManager.getInstance().getSDKBuilder().isDebug()){
                        remoteSV = "test_sv";
                    }
                    String remoteConfigStr = getRemoteConfig(remoteSV);
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<AdPriceGear>>() {}.getType();
                    // Gson returns null for a null config string, and malformed JSON throws and is
                    // caught; either way remotePriceGear stays null.
                    remotePriceGear = gson.fromJson(remoteConfigStr, listType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 本地当前缓存的 sv, 云端 sv 与本地比对，如果有差异，则使用云端 sv，然后重置每日价值数据，重新统计
                ADLog.i("STARRY-AD-PRICE", "远程 sv ：" + (remotePriceGear == null ? "[]" : remotePriceGear.toString()));
                ADLog.i("STARRY-AD-PRICE", "本地 sv ："
                        + (adPriceGear == null ? "[]" : adPriceGear.toString()));
                boolean isDiff = ADPriceUtils.diffGearValues(remotePriceGear, adPriceGear);
                if (isDiff){
                    // When the lists differ, the remote list, with its isSubmit values as parsed,
                    // overwrites the saved record and becomes the list used below.
                    // resetDaily(false) then zeroes the daily sum without touching those tier
                    // flags.
                    ADSPUtils.getInstance(context).putObject("ad_hw_price_gear_record", remotePriceGear);
                    // 重置每日阈值上报
                    resetDaily(false);
                    adPriceGear = remotePriceGear;
                    ADLog.w("STARRY-AD-PRICE", "远程与本地 sv 对比有差异，使用远程 sv，重置每日价值数据重新统计");
                }
            }

            // ==== 获取估值并累加价值 ====
            double adValue = log.adValue;

            // 全量价格累加
            double totalPrice = addPrecise(adValue, ADSPUtils.getInstance(context).getDouble("ad_hw_price_total_history", 0.0));
            // The lifetime sum is only reported in messages as tval-, and no check reads it.
            ADSPUtils.getInstance(context).putDouble("ad_hw_price_total_history", totalPrice);

            // 单次阈值累计价格
            double remoteTAdvPrice = addPrecise(adValue, getThresholdHistory());
            // The threshold sum keeps growing across calls until the tadv threshold is reached,
            // and is then zeroed through the reset callback.
            ADSPUtils.getInstance(context).putDouble("ad_hw_price_threshold_history", remoteTAdvPrice);

            // 每日累计价值
            double remoteDailyPrice = addPrecise(adValue, getDailyPrice());
            // The tiers are compared against this daily sum, and resetDaily zeroes it.
            ADSPUtils.getInstance(context).putDouble("ad_hw_total_daily_price", remoteDailyPrice);

            // ==== 上报用户累计价值 ====
            if (InitializeManager.getInstance().getSDKBuilder().getHelperBuilder().isSubmitTaskEnable()) {
                // 获取 firebase 当前估值以及设置的阈值
                AdThresholdModel thresholdModel = null;
                try {
                    String remoteSV = "tadv";
                    if(InitializeManager.getInstance().getSDKBuilder().isDebug()){
                        remoteSV = "test_tadv";
                    }
                    String remoteConfigStr = getRemoteConfig(remoteSV);
                    Gson gson = new Gson();
                    thresholdModel = gson.fromJson(remoteConfigStr, AdThresholdModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing or unparsable tadv, or a threshold of 0 or less, skips only the
                // threshold event; the tier checks below still run.
                if (thresholdModel != null && !(thresholdModel.threshold <= 0)) {
                    // 增加当前广告单价价值
                    double historyPrice = getThresholdHistory();
                    // The stored sum read here already includes this entry. Example: threshold
                    // 0.05, stored 0.032 and adValue 0.02 give 0.052, which fires and is cleared
                    // to 0 after the message is built.
                    boolean isReachThreshold = historyPrice >= thresholdModel.threshold;
                    ADLog.d("STARRY-AD-PRICE", "单次估值" + " -> 新增价格: " + formatPrice(adValue)
                            + ", " + "单次累计总价: " + formatPrice(getThresholdHistory())
                            + ", 总价: " + getTotalPrice()
                            + ", 阈值: " + thresholdModel.threshold
                            + ", 事件: " + thresholdModel.event
                            + ", 是否上报 ?: " + isReachThreshold);
                    if (isReachThreshold) {
                        // 触发本地统计点
                        String msgLog = String.valueOf(historyPrice);
                        // The event name comes from the remote model; the Firebase value is the
                        // threshold sum as a double, and the currency is the entry's code.
                        HelperManager.getInstance().starryLog(thresholdModel.event, msgLog, new HashMap<>(0));
                        // 上报 firebase
                        HashMap<String, Object> fbKeyMap = new HashMap<>();
                        fbKeyMap.put("value", historyPrice);
                        fbKeyMap.put("currency", log.adCurrencyCode);
                        OnSendFirebaseListener sendFirebaseListener = HelperManager.getInstance().getSendFirebaseListener();
                        if (sendFirebaseListener != null) {
                            sendFirebaseListener.receiveFirebaseEvent(thresholdModel.event, fbKeyMap, true);
                        }
                        // 日志拼接完成后再重置
                        markReset();
                    }
                } else {
                    ADLog.e("STARRY-AD-PRICE", "tadv 为空值或者阈值为 0 不上报 tadv 事件");
                }
                // 处理档位上报逻辑
                if (adPriceGear == null || adPriceGear.isEmpty()) {
                    ADLog.w("STARRY-AD-PRICE", "sv 数组为空，不上报档位事件");
                } else {
                    double newVal = getDailyPrice();
                    List<AdPriceGear> triggeredGears = new ArrayList<>();
                    // 遍历档位数组检查哪些档位需要触发
                    int size = adPriceGear.size();
                    for (int i = 0; i < size; i++) {
                        AdPriceGear gear = adPriceGear.get(i);
                        // A tier fires once it is reached and not yet marked, and marking it stops
                        // repeats until resetDaily(true); null entries are skipped. Example: tiers
                        // 0.1, 0.5 and 1.0 with 0.1 already marked and a daily sum of 0.6 fire
                        // only 0.5.
                        if (gear != null && !gear.isSubmit && newVal >= gear.threshold) {
                            triggeredGears.add(gear);
                            // 更新为已提交状态
                            gear.isSubmit = true;
                            adPriceGear.set(i, gear);  // 更新本地列表中的对象
                        }
                    }
                    if (!triggeredGears.isEmpty()) {
                        // 保存更新后的档位记录
                        ADSPUtils.getInstance(context).putObject("ad_hw_price_gear_record", adPriceGear);
                    }
                    // 处理已触发的档位数组
                    StringBuilder logBuilder = new StringBuilder()
                            .append("每日估值")
                            .append(" -> 新增价格: ").append(formatPrice(adValue))
                            .append(", 每日累计价格: ").append(formatPrice(getDailyPrice()))
                            .append(", 总价: ").append(getTotalPrice());

                    if (!triggeredGears.isEmpty()) {
                        logBuilder.append(", 触发档位区间: ");
                        // 遍历已触发的档位并生成详细日志
                        for (AdPriceGear gear : triggeredGears) {
                            String adv = formatPrice(adValue);
                            String dval = formatPrice(getDailyPrice());
                            String lval = formatPrice(getThresholdHistory());
                            String tval = getTotalPrice();
                            // Each fired tier writes its own starry log with adv-, dval-, lval-
                            // and tval-; lval- still holds the pre-reset threshold sum, because
                            // that reset runs only at the end.
                            HelperManager.getInstance().starryLog(gear.event, "adv-" + adv + " " +
                                    "dval-" + dval + " " +
                                    "lval-" + lval + " " +
                                    "tval-" + tval + " ", new HashMap<>(0));
                            // A tier without fbEvent only writes the starry log; with one, it also
                            // sends that event with an empty parameter map.
                            if (!TextUtils.isEmpty(gear.fbEvent)) {
                                ADLog.i("STARRY-AD-PRICE", "触发 FB 事件：" + gear.fbEvent);
                                String fbEvent = gear.fbEvent;
                                HashMap<String, Object> fbKeyMap = new HashMap<>(0);
                                OnSendFirebaseListener sendFirebaseListener = HelperManager.getInstance().getSendFirebaseListener();
                                if (sendFirebaseListener != null) {
                                    sendFirebaseListener.receiveFirebaseEvent(fbEvent, fbKeyMap, false);
                                }
                            }
                            // 添加每个档位的详细信息到日志
                            logBuilder.append("{")
                                    .append(gear.event)
                                    .append(" | ")
                                    .append(formatPrice(gear.threshold))
                                    .append(" }");
                        }
                    }
                    // 最后输出日志
                    String logResult = logBuilder.toString();
                    ADLog.d("STARRY-AD-PRICE", logResult);
                }
            }
        }

        // The message format follows GNPlatform. Here posid- comes before the value fields, and
        // those fields carry the entry's own value, currency and precision type along with the
        // saved sums.
        String adTypeName = adParams != null ? getTypeName(adParams.getAdType()) : "defalut";
        String adTag = InitializeManager.getInstance().getADTag();
        StringBuilder msgBuilder = new StringBuilder();
        msgBuilder.append("adg-")
                .append(adTag)
                .append(" ");
        msgBuilder.append("pid-")
                .append(log.vendorType)
                .append(" ");
        msgBuilder.append("adtype-")
                .append(adTypeName)
                .append(" ");
        msgBuilder.append("adid-")
                .append(log.getPosId())
                .append(" ");

        // 追加平台 ID
        String posId = log.getPlatformId();
        if (!TextUtils.isEmpty(posId)) {
            msgBuilder.append("posid-")
                    .append(posId)
                    .append(" ");
        }



        // Value fields appear only for SHOW_SUCCESS and read the sums after this call's additions.
        if (log.getLogKey() == LogKey.SHOW_SUCCESS) {
            msgBuilder.append("adv-")
                    .append(formatPrice(log.adValue))
                    .append(" ");
            // 货币类型
            msgBuilder.append("advt-")
                    .append(log.adCurrencyCode)
                    .append(" ");
            // 价格精度类型
            msgBuilder.append("advp-")
                    .append(log.adPrecisionType)
                    .append(" ");
            msgBuilder.append("lval-")
                    .append(formatPrice(getThresholdHistory()))
                    .append(" ");
            msgBuilder.append("dval-")
                    .append(formatPrice(getDailyPrice()))
                    .append(" ");
            // 全量价值
            msgBuilder.append("tval-")
                    .append(getTotalPrice())
                    .append(" ");

        }
        // Timing follows the same rule as GNPlatform: whole seconds, shown only above 1. For
        // example, a 3000 ms timeout gives t_time-3, and a missing cost_time appends null.
        int time = 0;
        if (adParams != null) {
            time = adParams.getTotalTimeout() / 1000;
        }
        if (time > 1) {
            HashMap<String ,String> map = log.getExtraMap();
            if (map != null){
                String costTime = map.get("cost_time");
                msgBuilder.append("c_time-")
                        .append(costTime)
                        .append(" ");
                msgBuilder.append("t_time-")
                        .append(time)
                        .append(" ");
            }
        }


        // slotid- is always present, falling back to "default" when adParams is null or has an
        // empty slot id.
        String slotId;
        if (adParams != null && !TextUtils.isEmpty(adParams.getSlotId())) {
            slotId = adParams.getSlotId();
        } else {
            slotId = "default";
        }
        msgBuilder.append("slotid-").append(slotId).append(" ");

        // The error pair is appended last, without a trailing space, and only when the entry
        // carries a non-empty message.
        if (!TextUtils.isEmpty(log.getMsg())) {
            msgBuilder.append("error-").append(log.getCode()).append(" ");
            msgBuilder.append("msg-")
                    .append(log.getMsg());
        }
        // The listener is called only when the threshold fired, after the full message is built;
        // printLog passes resetThresholdHistory, and a null listener would fail only in that case.
        if (needsReset){
            resetValueListener.onReset();
        }
        return msgBuilder.toString();
    }

    /**
     * 格式化小数位数
     */
    public final String formatPrice(double price) {
        // The value is truncated, not rounded, to 6 decimals, with trailing zeros dropped. For
        // example, 0.1234567 becomes "0.123456" and 2.5000 becomes "2.5". It starts from the
        // double's decimal string, so 0.3 gives "0.3", not the "0.299999" of its binary value.
        return new BigDecimal(Double.toString(price)).setScale(6, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString();
    }

    /**
     * 远程 Config
     */
    public final String getRemoteConfig(String keyEvent){
        // Returns null when no config map exists, when it is empty, or when the key is absent;
        // callers treat null as not configured.
        HashMap<String, String> config = HelperManager.getInstance().getFirebaseRemoteConfigs();
        if (config != null && !config.isEmpty() && config.containsKey(keyEvent)) {
            return config.get(keyEvent);
        }
        return null;
    }

    /**
     * 获取价格区间数组
     */
    public final List<AdPriceGear> getPriceGears() {
        // Any read or parse failure gives null, which callers treat as having no tiers.
        try {
            Type type = new TypeToken<List<AdPriceGear>>() {}.getType();
            return ADSPUtils.getInstance(context).getObject("ad_hw_price_gear_record", type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 刷新每日价值
     */
    public final void resetDaily(boolean isResetGear) {
        // 重新开始统计每日价值数据
        ADSPUtils.getInstance(context).putDouble("ad_hw_total_daily_price", 0.0);
        // 每日初始时间初始化，存储初始化时间为新的周期时间
        ADSPUtils.getInstance(context).putLong("ad_hw_daily_start_time", System.currentTimeMillis() / 1000);
        // With isResetGear false only the daily sum and the start time are reset, and the tier
        // flags keep their state.
        if (!isResetGear){
            return;
        }
        // 获取档位列表
        List<AdPriceGear> gears = getPriceGears();

        // 重置所有档位
        if (gears != null && !gears.isEmpty()) {
            // Every stored tier is unmarked and the list is saved back, so each tier can fire
            // again in the new window.
            int size = gears.size();
            for (int i = 0; i < size; i++) {
                AdPriceGear gear = gears.get(i);
                if (gear != null) {
                    // 设置 isSubmit = false
                    gear.isSubmit = false;
                    gears.set(i, gear);  // 更新本地列表中的对象
                }
            }

            // 保存更新后的档位数据
            ADSPUtils.getInstance(context).putObject("ad_hw_price_gear_record", gears);
        }
    }

    // 获取单次阈值累计价值
    public final double getThresholdHistory() {
        // Sum gathered since the last threshold event, or 0 when nothing is stored.
        return ADSPUtils.getInstance(context).getDouble("ad_hw_price_threshold_history", 0.0);
    }

    public final double getDailyPrice() {
        // Daily sum within the current window, or 0 before anything is stored.
        return ADSPUtils.getInstance(context).getDouble("ad_hw_total_daily_price", 0.0);
    }

    /**
     * 获取当前累计总估值
     */
    public final String getTotalPrice(){
        // The stored double comes back as a string through formatPrice, cut to at most six
        // decimals.
        double totalValue = ADSPUtils.getInstance(context).getDouble("ad_hw_price_total_history", 0.0);
        return formatPrice(totalValue);
    }


    /**
     * 重置阈值上报
     */
    public final void resetThresholdHistory(){
        // Runs through printLog's reset callback after a threshold event and clears only the
        // threshold sum, leaving the daily and lifetime sums intact.
        ADSPUtils.getInstance(context).putDouble("ad_hw_price_threshold_history", 0.0);
        ADLog.i("STARRY-AD-PRICE", "重置单价阈值上报历史，重新统计");
    }

    @Override
    public void printLog(LogEntry log) {
        HelperManager helperManager = HelperManager.getInstance();
        String event = log.logKey.getValue();
        // buildLog does all the accounting and returns the message; the method reference lets it
        // zero the threshold sum only after that message is complete.
        String msg = buildLog(log, this::resetThresholdHistory);
        helperManager.starryLog(event, msg, new HashMap<>(0));
    }
}
