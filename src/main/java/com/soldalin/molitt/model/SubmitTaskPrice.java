/*
 * Extends SubmitTaskBase with total and same-day click-event counts, held as strings under
 * snake_case keys.
 */
package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;

public class SubmitTaskPrice extends SubmitTaskBase {

    @SerializedName("event_val")
    public String eventVal; // 总共提交点击事件的次数

    @SerializedName("daily_event_val")
    public String dailyEventVal; // 当日提交点击事件的次数

    public SubmitTaskPrice(String eventVal, String dailyEventVal) {
        this.eventVal = eventVal;
        this.dailyEventVal = dailyEventVal;
    }
}
