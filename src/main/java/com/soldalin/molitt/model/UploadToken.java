/*
 * Gson model of an upload token with its host and an expiry in epoch seconds.
 */
package com.soldalin.molitt.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class UploadToken {

    @SerializedName("token")
    public String token;

    @SerializedName("expired")
    public long expired;


    @SerializedName("host")
    public String host;


    /**
     * The token counts as timed out if it is null or empty, or once the current millis reach
     * expired*1000. For example, expired 5 times out at 5000 ms.
     */
    public boolean isTimeout() {
        return TextUtils.isEmpty(token) || System.currentTimeMillis() >= expired * 1000;
    }

}
