package com.norrovex.adbase.model;

import android.app.Activity;
import android.view.ViewGroup;

import com.norrovex.adbase.type.ADType;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 广告sdk参数配置
 */
public class AdParamsBuilder {

    /**
     * Values 1 to 6 name the banner templates. FULL_WIDTH and AUTO_HEIGHT carry -1 and -2 instead.
     */
    public enum ADTemplateSize {
        BANNER_320_50(1),
        BANNER_320_100(2),
        BANNER_300_250(3),
        BANNER_468_60(4),
        BANNER_728_90(5),
        BANNER_CUSTOME(6),

        FULL_WIDTH(-1),
        AUTO_HEIGHT(-2);

        private int value;

        ADTemplateSize(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    //广告类型
    private ADType adType;
    //广告渠道类型
    private ADVendorEntry mAdVendorEntry;
    //渠道广告对应的报价
    private List<PledgeEntry> pledgeEntries;
    //Activity对象弱引用
    private WeakReference<Activity> mActivityRef;
    //ViewGroup容器弱引用
    private WeakReference<ViewGroup> mContainerRef;
    private int width = 0;
    private int height = 0;
    private ADTemplateSize templateSize;
    private boolean isAbort = false;
    //total timeout
    private int totalTimeout = 0;
    private int singleTimeout = 30;//默认30秒

    private String slotId;//广告位Id

    //联盟参数
    private ADUnionModel adUnionModel;

    private AdParamsBuilder() {
    }

    /**
     * The Activity and the container are held weakly, so getActivityRef().get() or
     * getContainerRef().get() may return null once they are gone.
     */
    private AdParamsBuilder(Activity activity, ADType adType) {
        mActivityRef = new WeakReference<>(activity);
        setAdType(adType); // 广告类型
    }

    /**
     * This is the only way to obtain a builder. adType is fixed here, and everything else is set
     * through chained setters.
     */
    public static AdParamsBuilder createAdType(Activity activity, ADType adType) {
        return new AdParamsBuilder(activity, adType);
    }

    /**
     * Unlike the other setters, this returns void and cannot be chained.
     */
    public void setAdType(ADType adType) {
        this.adType = adType;
    }

    public AdParamsBuilder setADVendorEntry(ADVendorEntry adVendorEntry) {
        mAdVendorEntry = adVendorEntry;
        return this;
    }

    public AdParamsBuilder setContainer(ViewGroup viewGroup) {
        this.mContainerRef = new WeakReference<>(viewGroup);
        return this;
    }

    public AdParamsBuilder setADSize(ADTemplateSize templateSize) {
        this.templateSize = templateSize;
        return this;
    }

    public AdParamsBuilder setTotalTimeout(int totalTimeout) {
        this.totalTimeout = totalTimeout;
        return this;
    }

    public AdParamsBuilder setSingleTimeout(int singleTimeout) {
        this.singleTimeout = singleTimeout;
        return this;
    }

    public AdParamsBuilder setSlotId(String slotId) {
        this.slotId = slotId;
        return this;
    }

    public AdParamsBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public AdParamsBuilder setCachedAbort(boolean isAbort) {
        this.isAbort = isAbort;
        return this;
    }

    public AdParamsBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public AdParamsBuilder setUnionParams(ADUnionModel adUnionModel) {
        this.adUnionModel = adUnionModel;
        return this;
    }

    public AdParamsBuilder setWidthAndHeight(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ADType getAdType() {
        return adType;
    }

    public WeakReference<Activity> getActivityRef() {
        return mActivityRef;
    }

    public WeakReference<ViewGroup> getContainerRef() {
        return mContainerRef;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getWidth() {
        return width;
    }

    public ADVendorEntry getAdVendorEntry() {
        return mAdVendorEntry;
    }

    public List<PledgeEntry> getPledgeEntries() {
        return pledgeEntries;
    }

    /**
     * Seconds are converted to milliseconds, so the default 30 gives 30000. Values above 2147483
     * overflow int.
     */
    public int getSingleTimeout() {
        return singleTimeout * 1000;
    }

    public int getHeight() {
        return height;
    }

    /**
     * When setADSize was never called, this falls back to BANNER_CUSTOME, so it returns 6.
     */
    public int getTemplateSize() {
        return templateSize == null ? ADTemplateSize.BANNER_CUSTOME.getValue() : templateSize.getValue();
    }

    public boolean isAbort() {
        return isAbort;
    }

    public ADUnionModel getAdUnionModel() {
        return adUnionModel;
    }

    /**
     * Returns 0 unless setTotalTimeout was called. A value of 5 gives 5000.
     */
    public int getTotalTimeout() {
        return totalTimeout * 1000;
    }
}
