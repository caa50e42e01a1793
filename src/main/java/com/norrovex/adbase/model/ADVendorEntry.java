/*
 * Wraps the ADIdModel being requested and exposes its vendor, position id and style.
 */
package com.norrovex.adbase.model;

import com.norrovex.adbase.type.ADVendorType;

/**
 * 当前请求的广告位
 */
public class ADVendorEntry {
    private final ADIdModel adIdModel;

    public ADVendorEntry(ADIdModel adIdModel) {
        this.adIdModel = adIdModel;
    }

    /**
     * Does a linear, case-insensitive match of adType against each vendor string, repeated on
     * every call. For example, "GDT" gives GDT, while a null or unknown adType gives null.
     */
    public ADVendorType getVendorType() {
        for (ADVendorType type : ADVendorType.values()) {
            if (type.getVendor().equalsIgnoreCase(adIdModel.adType)) {
                return type;
            }
        }
        return null;
    }

    public String getPosId() {
        return adIdModel.adId;
    }

    public String getStyle() {
        return adIdModel.style;
    }
}
