/*
 * Gson model carrying one isDouble flag read from JSON.
 */
package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;

public class PointData {

    @SerializedName("isDouble")
    public boolean isDouble;

}
