/*
 * Task-submission parameters that extend SubmitTaskBase with ad type, name, id and slot strings.
 * Gson writes them under lowercase keys.
 */
package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;

public class SubmitTaskParams extends SubmitTaskBase {

    @SerializedName("adtype")
    public String adtype; // 任务类型

    @SerializedName("adname")
    public String adname;

    @SerializedName("adid")
    public String adid;


    @SerializedName("slot")
    public String slot;

    /**
     * Stores the four values as given; null arguments stay null.
     */
    public SubmitTaskParams(String adtype, String adname, String adid, String slot) {
        this.adtype = adtype;
        this.adname = adname;
        this.adid = adid;
        this.slot = slot;
    }
}
