/*
 * Gson model holding a QQ value, its data string, a Qiniu token and a tip message.
 */
package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;

public class QQGroupData {

    @SerializedName("qq")
    public String qq;

    @SerializedName("qqData")
    public String qqData;


    @SerializedName("qiniuToken")
    public String qiniuToken;
    @SerializedName("tipMsg")
    public String tipMsg;

}
