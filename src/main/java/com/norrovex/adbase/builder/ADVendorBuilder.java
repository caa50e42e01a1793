/*
 * Per-vendor configuration kept in plain fields and exposed through IVendor. Setters return this
 * for chaining, and build() also returns this, so the built object is the builder itself and later
 * setter calls change it. Any size never assigned reads as the int default 0, and the three style
 * strings start at "0".
 */
package com.norrovex.adbase.builder;

import com.norrovex.adbase.model.PledgeEntry;
import com.norrovex.adbase.type.ADVendorType;

import java.util.HashMap;
import java.util.List;

/**
 * 单个广告平台的配置
 */
public class ADVendorBuilder implements IVendor {
    private ADVendorType adVendorType;
    private String appId;
    private int bannerWidth;
    private int bannerHeight;
    private int bannerLandscapeWidth;
    private int bannerLandscapeHeight;
    private int dialogWidth;
    private int dialogHeight;
    private int dialogLandscapeWidth;
    private int dialogLandscapeHeight;
    private int insertScreenPopWidth;
    private int insertScreenPopHeight;
    private int offerWallWidth;
    private int offerWallHeight;
    private String bannerStyle = "0";
    private String videoStyle = "0";
    private String dialogStyle = "0";
    private List<PledgeEntry> pledgeEntries;
    // 本地顺序策略: 渠道 -> 广告位ids
    private HashMap<String, String[]> channelSplashIds;
    private HashMap<String, String[]> channelBannerIds;
    private HashMap<String, String[]> channelVideoIds;
    private HashMap<String, String[]> channelInsertScreenIds;
    private HashMap<String, String[]> channelInsertPopIds;
    private HashMap<String, String[]> channelDialogIds;
    private HashMap<String, String[]> channelOfferWallIds;

    /**
     * Each call returns a fresh, empty configuration; the vendor type and app id stay null until
     * set.
     */
    public static ADVendorBuilder builder() {
        return new ADVendorBuilder();
    }

    public ADVendorBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public ADVendorBuilder setAdVendorType(ADVendorType adVendorType) {
        this.adVendorType = adVendorType;
        return this;
    }

    /**
     * Sets only the portrait banner size; the landscape pair is held in separate fields.
     */
    public ADVendorBuilder setBannerWH(int width, int height) {
        this.bannerWidth = width;
        this.bannerHeight = height;
        return this;
    }

    public ADVendorBuilder setDialogWH(int width, int height) {
        this.dialogWidth = width;
        this.dialogHeight = height;
        return this;
    }

    public ADVendorBuilder setVideoStyle(String videoStyle) {
        this.videoStyle = videoStyle;
        return this;
    }

    public ADVendorBuilder setPledgeEntries(List<PledgeEntry> pledgeEntries) {
        this.pledgeEntries = pledgeEntries;
        return this;
    }

    /**
     * No validation and no copying happen here, so a missing vendor type or app id is passed on as
     * null.
     */
    public ADVendorBuilder build() {
        return this;
    }

    @Override
    public ADVendorType getVendorType() {
        return adVendorType;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public int getBannerWidth() {
        return bannerWidth;
    }

    @Override
    public int getBannerHeight() {
        return bannerHeight;
    }

    @Override
    public int getBannerLandscapeWidth() {
        return bannerLandscapeWidth;
    }

    @Override
    public int getBannerLandscapeHeight() {
        return bannerLandscapeHeight;
    }

    @Override
    public int getDialogWidth() {
        return dialogWidth;
    }

    @Override
    public int getDialogHeight() {
        return dialogHeight;
    }

    @Override
    public int getDialogLandscapeWidth() {
        return dialogLandscapeWidth;
    }

    @Override
    public int getDialogLandscapeHeight() {
        return dialogLandscapeHeight;
    }

    @Override
    public int getInsertScreenPopWidth() {
        return insertScreenPopWidth;
    }

    @Override
    public int getInsertScreenPopHeight() {
        return insertScreenPopHeight;
    }

    @Override
    public int getOfferWallWidth() {
        return offerWallWidth;
    }

    @Override
    public int getOfferWallHeight() {
        return offerWallHeight;
    }

    /**
     * Returns the list reference given to setPledgeEntries, or null when it was never set.
     */
    @Override
    public List<PledgeEntry> getPledgeEntries() {
        return pledgeEntries;
    }

    /**
     * The style strings are exposed only on this class, not on IVendor, so code holding just an
     * IVendor cannot read them.
     */
    public String getBannerStyle() {
        return bannerStyle;
    }

    public String getVideoStyle() {
        return videoStyle;
    }

    public String getDialogStyle() {
        return dialogStyle;
    }

    /**
     * Each channel map is returned as stored. A channel with no entry gives null from get, and the
     * map itself reads null when it was never assigned.
     */
    public HashMap<String, String[]> getChannelSplashIds() {
        return channelSplashIds;
    }

    public HashMap<String, String[]> getChannelBannerIds() {
        return channelBannerIds;
    }

    public HashMap<String, String[]> getChannelVideoIds() {
        return channelVideoIds;
    }

    public HashMap<String, String[]> getChannelInsertScreenIds() {
        return channelInsertScreenIds;
    }

    public HashMap<String, String[]> getChannelInsertPopIds() {
        return channelInsertPopIds;
    }

    public HashMap<String, String[]> getChannelDialogIds() {
        return channelDialogIds;
    }

    public HashMap<String, String[]> getChannelOfferWallIds() {
        return channelOfferWallIds;
    }
}
