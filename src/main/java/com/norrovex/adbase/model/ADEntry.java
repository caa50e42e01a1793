/*
 * Immutable pair of the vendor that produced an ad and its view, stored as Object. Callers cast
 * adView according to vendorType.
 */
package com.norrovex.adbase.model;

import com.norrovex.adbase.type.ADVendorType;

/**
 * 已加载的广告对象
 */
public class ADEntry {
    private final ADVendorType vendorType;
    private final Object adView;

    public ADEntry(ADVendorType vendorType, Object adView) {
        this.vendorType = vendorType;
        this.adView = adView;
    }

    public ADVendorType getVendorType() {
        return vendorType;
    }

    public Object getAdView() {
        return adView;
    }
}
