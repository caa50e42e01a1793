/*
 * Gson holder for the hint line shown at the bottom of a dialog.
 */
package com.soldalin.molitt.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class BottomTip {

    @SerializedName("show")
    public int show;

    @SerializedName("text")
    public String text;

    /**
     * Shown only when the flag is exactly 1 and the text is neither null nor empty.
     */
    public boolean isShow() {
        return this.show == 1 && !TextUtils.isEmpty(text);
    }
}
