/*
 * Gson model of web page options. url has no SerializedName, so its JSON key is the field name.
 */
package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;

public class WebParams {

    @SerializedName("showTitle")
    public boolean showTitle;

    public String url;

    @SerializedName("fullScreen")
    public boolean fullScreen;

}
