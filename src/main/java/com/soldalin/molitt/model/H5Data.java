/*
 * Gson holder for a template id and an action string; ACTION_IMAGE is the one action value named
 * here.
 */
package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;

public class H5Data {

    public static final String ACTION_IMAGE= "rewardImage";

    @SerializedName("mubanId")
    public String mubanId;
    @SerializedName("action")
    public String action;

}
