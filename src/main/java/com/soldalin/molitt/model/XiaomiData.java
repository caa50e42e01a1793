/*
 * Gson model of a conversion type string and a Xiaomi channel creation time.
 */
package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;

public class XiaomiData {


    @SerializedName("conv_type")
    public String conv_type;

    @SerializedName("ct")
    public long ct = 0; // 小米渠道创建用户时间


}
