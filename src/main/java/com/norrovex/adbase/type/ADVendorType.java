/*
 * Ad vendors, each holding the lower-case tag that ADVendorEntry matches against the configured
 * adType, ignoring case. getADVendorClassName maps a vendor to a fully qualified loader class
 * name.
 */
package com.norrovex.adbase.type;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.ADSDKBuilder;

/**
 * 广告平台, vendor 与配置中的 adType 对应
 */
public enum ADVendorType {
    CSJ("csj"),
    GDT("gdt"),
    GROMORE("gromore"),
    KUAI_SHOU("ks"),
    BAI_DU("baidu"),
    YKY("yky"),
    ADMOB("admob");

    private final String vendor;

    ADVendorType(String vendor) {
        this.vendor = vendor;
    }

    public String getVendor() {
        return vendor;
    }

    /**
     * 平台加载器类名
     */
    public static String getADVendorClassName(ADVendorType type) {
        switch (type) {
            case CSJ:
                return "com.norrovex.ad.csj.CSJLoaderImpl";
            case GDT:
                // The GDT choice is made on each call from the current SDK builder. With no
                // builder yet, the plain GDT loader is named; when isUseGroMoreBuild is true, the
                // GroMore one is named.
                ADSDKBuilder builder = InitializeManager.getInstance().getSDKBuilder();
                return builder != null && builder.isUseGroMoreBuild()
                        ? "com.norrovex.ad.gdtgromore.GDTGroMoreLoaderImpl" : "com.norrovex.ad.gdt.GDTLoaderImpl";
            case GROMORE:
                return "com.norrovex.ad.gromore.GromoreLoaderImpl";
            case KUAI_SHOU:
                return "com.norrovex.starryadks.KSLoaderImpl";
            case BAI_DU:
                return "com.norrovex.starryadbd.BDLoaderImpl";
            case YKY:
                return "com.norrovex.ad.yky.YKYLoaderImpl";
            // ADMOB has no case, so it returns null here. A null type throws NullPointerException
            // at the switch.
            default:
                return null;
        }
    }
}
