/*
 * Gson holder for a dialog title's text, background style, color and visibility, all kept as
 * strings.
 */
package com.soldalin.molitt.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.soldalin.molitt.R;

public class DialogAdTitle {
    @SerializedName("title")
    public String title; //文案

    @SerializedName("titleBg")
    public String titleBg; //背景样式

    @SerializedName("color")
    public String color; //颜色

    /**
     * This is a string, not a boolean, and this class does not interpret its values.
     */
    @SerializedName("visible")
    public String visible; //是否显示


    /**
     * Returns 0 for null, empty or unknown styles. 0 is never a valid Android resource id, so it
     * signals that there is no title background.
     */
    public int getTitleBg(){
        if (TextUtils.isEmpty(titleBg)) {
            return 0;
        } else if ("pink".equals(titleBg)) {
            return R.drawable.bg_dialog_title_pink;
        } else if ("light_red".equals(titleBg)) {
            return R.drawable.bg_dialog_title_light_red;
        } else if ("deep_green".equals(titleBg)) {
            return R.drawable.bg_dialog_title_deep_green;
        }
        return 0;
    }
}
