/*
 * Read-only view of one vendor's configuration: vendor type, app id, portrait and landscape sizes
 * per ad type, and fallback position entries. ADVendorBuilder implements it.
 */
package com.norrovex.adbase.builder;

import com.norrovex.adbase.model.PledgeEntry;
import com.norrovex.adbase.type.ADVendorType;

import java.util.List;

/**
 * 广告平台配置
 */
public interface IVendor {

    ADVendorType getVendorType();

    String getAppId();

    int getBannerWidth();

    int getBannerHeight();

    int getBannerLandscapeWidth();

    int getBannerLandscapeHeight();

    int getDialogWidth();

    int getDialogHeight();

    int getDialogLandscapeWidth();

    int getDialogLandscapeHeight();

    int getInsertScreenPopWidth();

    int getInsertScreenPopHeight();

    int getOfferWallWidth();

    int getOfferWallHeight();

    List<PledgeEntry> getPledgeEntries();
}
