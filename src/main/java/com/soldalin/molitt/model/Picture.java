/*
 * Gson-mapped image entry holding its url, width and height.
 */
package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;

public class Picture {
    @SerializedName("url")
    public String url;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;
}
