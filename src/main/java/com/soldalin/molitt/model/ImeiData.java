/*
 * Bundles IMEI and MAC strings with optional device identifier details for Gson serialization.
 */
package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;

public class ImeiData {

    @SerializedName("imei")
    public String imei;

    @SerializedName("mac")
    public String mac;

    @SerializedName("deviceDetailInfo")
    public DeviceDetailInfo deviceDetailInfo;

    /**
     * deviceDetailInfo stays null until it is assigned after construction.
     */
    public ImeiData(String imei, String mac) {
        this.imei = imei;
        this.mac = mac;
    }
}
