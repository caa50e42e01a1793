/*
 * Gson holder for one integer read from the "re_attr" key, which stays 0 when the key is absent.
 */
package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;

public class AppCidModel {
    @SerializedName("re_attr")
    public int re_attr = 0;
}
