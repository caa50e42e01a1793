/*
 * Fallback ad position holding app id, position id and vendor in public mutable fields.
 */
package com.norrovex.adbase.model;

import com.norrovex.adbase.type.ADVendorType;

/**
 * 兜底广告位
 */
public class PledgeEntry {
    public String appId;
    public String posId;
    public ADVendorType adVendorType;

    public PledgeEntry(String appId, String posId, ADVendorType adVendorType) {
        this.appId = appId;
        this.posId = posId;
        this.adVendorType = adVendorType;
    }
}
