/*
 * Holds device advertising identifiers, which Gson serializes under the same key names, and
 * formats them as text for display.
 */
package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;

public class DeviceDetailInfo {
    @SerializedName("oaid")
    public String oaid = "";
    @SerializedName("vaid")
    public String vaid = "";
    @SerializedName("aaid")
    public String aaid = "";
    @SerializedName("androidId")
    public String androidId = "";
    @SerializedName("isSupportOAID")
    public boolean isSupportOAID = false;

    public DeviceDetailInfo() {
    }

    /**
     * androidId is not set here and keeps its empty default.
     */
    public DeviceDetailInfo(String oaid, String vaid, String aaid, boolean isSupportOAID) {
        this.oaid = oaid;
        this.vaid = vaid;
        this.aaid = aaid;
        this.isSupportOAID = isSupportOAID;
    }

    @Override
    public String toString() {
        // androidId is left out of the printed text, and each line ends with a newline.
        return "support: " + (isSupportOAID ? "true" : "false") + "\n" +
                "OAID: " + oaid + "\n" +
                "VAID: " + vaid + "\n" +
                "AAID: " + aaid + "\n";
    }
}
