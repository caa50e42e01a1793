/*
 * Keys under which values are stored in the app's shared preferences.
 */
package com.soldalin.molitt.app;

import com.soldalin.molitt.util.SystemUtils;

/**
 * Describe: 全局sp保存用key
 */
public interface SPConstant {
    String USER_INFO = "key-user";
    String QINIU_TOKEN = "qiniu_token";
    String ANDROID_IMEI = "android_imei";
    String LOTTERY_FRAGMENTS = "lottery_fragments";
    String SPLASH_AD = "splash_ad";
    String NEW_SPLASH_AD = "new_splash_ad";
    String SPLASH_VIDEO = "splash_video";
    String SPLASH_VIDEO_HAS_PLAY = "splash_video_has_play";
    String FIRST_INSTALL="first_install";//首次安装key
    String NOTIFY_DIALOG = "notify_dialog";//用于记录通知权限框显示
    String AD_CONFIG = "AD_CONFIG";
    String AD_PRICE_SUBMIT = "ad_price_submit";
    String AD_PRICE = "ad_price";
    String AD_PRICE_TOTAL = "ad_price_total";
    String AD_PRICE_DAILY_SUBMIT = "ad_price_daily_submit";
    String AD_PRICE_DAILY= "ad_price_daily";
    String AD_PRICE_DAILY_START_TIME= "ad_price_daily_start_time";

    /**
     * Built from the version code when the interface is initialized. For example, version code 12
     * gives "adClose-12", so a value stored under one version is not read after an upgrade.
     */
    String AD_CLOSE = "adClose-" + SystemUtils.getVersionCode();

    String SPLASH_AD_ORDER = "SPLASH_AD_ORDER";

    String SP_AD_CHANGE = "sp_ad_change";
    String SP_AD_CHANGE_NEW = "sp_ad_change_new";
}
