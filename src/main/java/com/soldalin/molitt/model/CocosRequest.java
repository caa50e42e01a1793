/*
 * Gson holder that pairs a URL with a string-to-string parameter map read from "params".
 */
package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class CocosRequest {
    @SerializedName("params")
    public Map<String, String> stringMap;
    @SerializedName("url")
    public String url;
}
