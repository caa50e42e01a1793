/*
 * Gson model pairing clipboard content with the text shown in a popup.
 */
package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;

public class ShearPlate {

    @SerializedName("content")
    public String content; // 剪切版的内容

    @SerializedName("tip")
    public String tip; // 弹窗内容


}
