/*
 * Gson model pairing the event name "e" with a numeric threshold "v".
 */
package com.norrovex.adbase.model;

import com.google.gson.annotations.SerializedName;

public class AdThresholdModel {
    @SerializedName("e")
    public String event;

    @SerializedName("v")
    public double threshold;
}
