/*
 * Adds each ad's value into running totals that are saved through ADSPUtils, and turns each log
 * entry into a one-line message. printLog first handles entries for which shouldTrackShow returns
 * false. It adds the float v of the position's ADIdModel to three saved sums: lifetime, running
 * and daily. It restarts the daily window once submitDailyTime seconds have passed, and asks
 * checkSubmitGear whether the running or daily sum reached a new tier, submitting an ad_value task
 * if so. It then builds a space-separated message, submits click or "rv" show events through
 * submitEvent when submit tasks are enabled, and passes the message to HelperManager.starryLog
 * under the log key's value.
 */
package com.norrovex.adbase.helper;

import android.text.TextUtils;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.HelperBuilder;
import com.norrovex.adbase.model.ADIdModel;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.model.SubmitModel_GN;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.util.ADLog;
import com.norrovex.adbase.util.ADSPUtils;

import java.util.HashMap;

public class GNPlatform extends HelperPlatformProxy {

    /**
     * Value accounting runs before the message is built, so the val-, tval- and dval- fields of a
     * SHOW_SUCCESS message read the sums after any update made by this same call.
     */
    @Override
    public void printLog(LogEntry log) {
        HelperManager helperManager = HelperManager.getInstance();
        String event = log.logKey.getValue();
        HelperBuilder helperBuilder = InitializeManager.getInstance().getSDKBuilder().getHelperBuilder();
        // 广告类型
        ADType type = adParams != null ? adParams.getAdType() : null;
        // shouldTrackShow receives a null type when adParams is null, and the sums are updated
        // only when it returns false.
        if (!shouldTrackShow(type,log)) {
            // When no ADIdModel exists for the position id, all sums and tier records stay
            // unchanged for this entry.
            ADIdModel adIdModel = InitializeManager.getInstance().getADIdModel(log.getPosId());
            if (adIdModel != null) {
                float adValue = adIdModel.v;
                // 全量价格累加
                float totalPrice = addPrecise(
                        adValue,
                        ADSPUtils.getInstance(context).getFloat("ad_price_total", 0.0F));
                // The lifetime sum under ad_price_total feeds only the log line and the tval-
                // field; no tier check reads it.
                ADSPUtils.getInstance(context).putFloat("ad_price_total", totalPrice);

                // 总价值累加
                float tempPrice = addPrecise(
                        adValue,
                        ADSPUtils.getInstance(context).getFloat("ad_price", 0.0F));
                // ad_price holds the running sum compared against submitPriceArray, and the tier
                // it has reached is remembered separately under ad_price_submit.
                ADSPUtils.getInstance(context).putFloat("ad_price", tempPrice);
                // Time is kept in whole seconds, and the interval is compared directly with
                // submitDailyTime, so that setting is read as seconds.
                long currentTime = System.currentTimeMillis() / 1000;
                // 每日开始时间
                long startTime = ADSPUtils.getInstance(context).getLong("ad_price_daily_start_time", 0L);
                // 当前时间超过每日阈值时间, 则重新计时
                long timeInterval = currentTime - startTime;
                // On the first call the stored start time is 0, so the interval equals the current
                // epoch seconds and the window starts here; the error log below is skipped for
                // that case. Example: start 1000, now 87400 and submitDailyTime 86400 give 86400 ≥
                // 86400, so a reset.
                if (timeInterval >= InitializeManager.getInstance().getADStratifiedModel().submitDailyTime) {
                    // 重新开始统计每日价值数据
                    ADSPUtils.getInstance(context).putFloat("ad_price_daily", 0.0F);
                    // Clearing ad_price_daily_submit together with the daily sum lets
                    // checkSubmitGear fire the daily tiers again from the lowest one.
                    ADSPUtils.getInstance(context).putFloat("ad_price_daily_submit", 0.0F);
                    ADSPUtils.getInstance(context).putLong("ad_price_daily_start_time", currentTime);
                    if (startTime != 0){
                        ADLog.e("STARRY-AD-PRICE", "超过每日上报时长，重新计数, 上次首次上报时间: " + startTime + ", 间隔: " + timeInterval);
                    }
                }

                // 每日价格累加
                float dailyPrice = addPrecise(
                        adValue,
                        ADSPUtils.getInstance(context).getFloat("ad_price_daily", 0.0F));
                // The daily addition comes after the window check, so a reset clears the previous
                // window's sum and this value starts the new one.
                ADSPUtils.getInstance(context).putFloat("ad_price_daily", dailyPrice);

                // 阈值检测
                SubmitModel_GN submitPrice = checkSubmitGear(
                        tempPrice,
                        InitializeManager.getInstance().getADStratifiedModel().submitPriceArray,
                        "ad_price_submit");
                // Both checks always run before the condition below, because each call to
                // checkSubmitGear also stores the newly reached tier under its own key.
                SubmitModel_GN submitDailyPrice = checkSubmitGear(
                        dailyPrice,
                        InitializeManager.getInstance().getADStratifiedModel().submitDailyPriceArray,
                        "ad_price_daily_submit");

                // The text is built before the decision, so the same line goes to info level when
                // a submit happens and to debug level otherwise.
                StringBuilder priceBuilder = new StringBuilder().append(type)
                        .append(" 新增价格: ").append(adValue)
                        .append(", 当前总价: ").append(tempPrice)
                        .append(", 每日总价: ").append(dailyPrice)
                        .append(", 历史总价: ").append(totalPrice)
                        .append(", [总区间上报:").append(submitPrice.toString()).append("] ")
                        .append(", [每日区间上报:").append(submitDailyPrice.toString()).append("]");
                if (submitDailyPrice.canSubmit || submitPrice.canSubmit){
                    ADLog.i("STARRY-AD-PRICE", priceBuilder.toString());
                    // 如果能上报, 则上报 ad_value 事件
                    HashMap<String, String> firebaseKeyMap = new HashMap<>();
                    firebaseKeyMap.put("event", "ad_value");
                    // event_val carries the running sum and daily_event_val the daily sum, both as
                    // decimal strings, even when only one of the two tiers was crossed.
                    firebaseKeyMap.put("event_val", String.valueOf(tempPrice));
                    firebaseKeyMap.put("daily_event_val", String.valueOf(dailyPrice));
                    HelperManager.getInstance().submitTask(firebaseKeyMap);
                } else {
                    ADLog.d("STARRY-AD-PRICE", priceBuilder.toString());
                }
            }
        }

        // Without adParams the type name is the literal "defalut", and that text also reaches any
        // submitted event below.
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

        // Value fields are added only for SHOW_SUCCESS; adv- prints "0" when the position has no
        // ADIdModel, and otherwise its v.
        if (log.getLogKey() == LogKey.SHOW_SUCCESS) {
            ADIdModel adIdModel = InitializeManager.getInstance().getADIdModel(log.getPosId());
            msgBuilder.append("adv-")
                    .append((adIdModel == null) ? "0" : adIdModel.v)
                    .append(" ");
            msgBuilder.append("val-")
                    .append(String.valueOf(ADSPUtils.getInstance(context).getFloat("ad_price", 0.0F)))
                    .append(" ");
            msgBuilder.append("tval-")
                    .append(String.valueOf(ADSPUtils.getInstance(context).getFloat("ad_price_total", 0.0F)))
                    .append(" ");
            msgBuilder.append("dval-")
                    .append(String.valueOf(ADSPUtils.getInstance(context).getFloat("ad_price_daily", 0.0F)))
                    .append(" ");
        }
        // getTotalTimeout() is divided by 1000 with integer division, and timing fields appear
        // only above one second: 2500 gives 2 and is shown, 1999 gives 1 and is not. A missing
        // cost_time entry appends the text null.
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

        // posid- is left out when the platform id is null or empty, unlike slotid-, which always
        // appears with "default" as its fallback.
        String posId = log.getPlatformId();
        if (!TextUtils.isEmpty(posId)) {
            msgBuilder.append("posid-");
            msgBuilder.append(posId).append(" ");
        }

        String slotId;
        if (adParams != null && !TextUtils.isEmpty(adParams.getSlotId())) {
            slotId = adParams.getSlotId();
        } else {
            slotId = "default";
        }
        msgBuilder.append("slotid-").append(slotId).append(" ");

        // The error pair comes last and has no trailing space; it is added only when the entry
        // carries a non-empty message.
        if (!TextUtils.isEmpty(log.getMsg())) {
            msgBuilder.append("error-").append(log.getCode()).append(" ");
            msgBuilder.append("msg-")
                    .append(log.getMsg());
        }

        // 上报广告事件
        if (helperBuilder.isSubmitTaskEnable()) {
            // CLICK_AD sends its own key value as the event name, and a SHOW_SUCCESS of type "rv"
            // is sent as "showvideo"; other keys submit nothing here.
            if (log.getLogKey() == LogKey.CLICK_AD) {
                String clickEvent = log.getLogKey().getValue();
                String name = log.getVendorType();
                String id = log.getPosId();
                submitEvent(clickEvent, adTypeName, name, id, slotId);
            } else if (TextUtils.equals(adTypeName, "rv")
                    && log.getLogKey() == LogKey.SHOW_SUCCESS) {
                String clickEvent = "showvideo";
                String name = log.getVendorType();
                String id = log.getPosId();
                submitEvent(clickEvent, adTypeName, name, id, slotId);
            }
        }

        // The starry log is written whether or not a task was submitted, always with an empty
        // extra map.
        helperManager.starryLog(event, msgBuilder.toString(), new HashMap<>(0));
    }

    public GNPlatform(AdParamsBuilder adParams) {
        super(adParams);
    }

    /**
     * 检测档位是否合理上报总价值
     */
    public final SubmitModel_GN checkSubmitGear(float newPrice, float[] array, String checkKey) {
        // A null or empty tier array never allows a submit and leaves the stored value under
        // checkKey untouched.
        if (array == null || array.length == 0) {
            return new SubmitModel_GN(false, newPrice, String.valueOf(0), String.valueOf(0), String.valueOf(0));
        }

        // 查找新价格所在的范围
        int k = 0;
        // k ends as the index of the highest tier not above newPrice, given ascending tiers.
        // Example with {1, 5, 10}: 6 stops at i = 2 and gives k = 1 (tier 5, next 10); 12 takes
        // the last tier directly; 0.5 stops at i = 0 and gives k = -1.
        if (newPrice >= array[array.length - 1]) {
            k = array.length - 1;
        } else {
            for (int i = 0; i < array.length; i++) {
                if (newPrice < array[i]) {
                    // 新价格小于该档位, 取前一个已达成的档位
                    k = i - 1;
                    break;
                }
            }
        }

        // 新价格未达到第一个档位, 不上报
        if (k < 0) {
            // Below the first tier the result reports array[0] as the next target, and nothing is
            // stored.
            return new SubmitModel_GN(false, newPrice, String.valueOf(0), String.valueOf(array[0]), String.valueOf(0));
        }

        // 当前的上报节点
        float nodeValue = array[k];
        // When k is already the last tier, the next-target text is the fixed marker instead of a
        // number.
        String nodePathMax = "已达最高";
        if (k + 1 < array.length) {
            nodePathMax = String.valueOf(array[k + 1]);
        }

        // 当前上报最大值
        float maxNodeValue = ADSPUtils.getInstance(context).getFloat(checkKey, 0.0F);
        // 如果newPrice所在的上报节点大于当前最大上报节点，则返回true并更新存储值
        if (nodeValue > maxNodeValue) {
            // A submit is allowed only when the reached tier is strictly above the stored one, and
            // it is stored at once, so each tier fires once per key. With stored 5 on {1, 5, 10},
            // prices 6 and 9 both give false, while 10 gives true and stores 10.
            ADSPUtils.getInstance(context).putFloat(checkKey, nodeValue);
            return new SubmitModel_GN(true, newPrice, String.valueOf(nodeValue), nodePathMax, String.valueOf(maxNodeValue));
        }
        return new SubmitModel_GN(false, newPrice, String.valueOf(nodeValue), nodePathMax, String.valueOf(maxNodeValue));
    }

    /**
     * 上报事件
     */
    public final void submitEvent(String clickEvent, String type, String name, String id, String slot) {
        // Builds the task map with the fixed keys event, adtype, adname, adid and slot; the
        // arguments go in unchanged, so a null argument becomes a null map value.
        HashMap<String, String> firebaseKeyMap = new HashMap<>();
        firebaseKeyMap.put("event", clickEvent);
        firebaseKeyMap.put("adtype", type);
        firebaseKeyMap.put("adname", name);
        firebaseKeyMap.put("adid", id);
        firebaseKeyMap.put("slot", slot);
        HelperManager.getInstance().submitTask(firebaseKeyMap);
    }
}
