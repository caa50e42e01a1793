/*
 * Compile-time settings for the app: debug and logging switches, third-party app IDs, server base
 * URLs, legal and about-page URLs, and community keys.
 */
package com.soldalin.molitt.app;

public interface Constant {
    boolean DEBUG=false;
    boolean LOG_XHR = false;
    boolean LOG_COCOS = false;
    boolean NO_ADS = false;
    String WX_APPID = "YOUR_WX_APPID";
    String QQ_APPID = "YOUR_QQ_APPID";

    String PLATFORM="gnandroid";
    String SYS="android";
    int APIVER=8;
    String SERVER_TEST="https://dev.example/ecytt_dev/";
    String SERVER_REAL="https://api.example/ecytt/";
    boolean IS_TEST=false;
    boolean IS_ONLINE_SERVER = true;
    /**
     * DEBUG is false, so this resolves to SERVER_REAL.
     */
    String HOST_URL=DEBUG?SERVER_TEST:SERVER_REAL;
    String WB_APPID = "YOUR_WB_APPID";
    String XCX_KUAIYIN_APPID = "YOUR_XCX_KUAIYIN_APPID";
    String APPID_BUGLY="";



    String PRIVACY="file:///android_asset/web/privacyPolicy.html";
    String AGREEMENT="file:///android_asset/web/termsOfService.html";
    /**
     * The v= timestamp is computed once, when this interface is initialized, so it stays the same
     * for the life of the process.
     */
    String AGREEMENT_NET="http://static.example/html/ecytt/termsOfService.html?v="+System.currentTimeMillis();
    String PRIVACY_NET="http://static.example/html/ecytt/privacyPolicy.html?v="+System.currentTimeMillis();
    String ABOUT_US="http://static.example/html/ecytt/aboutUs.html?v="+System.currentTimeMillis();

    /**
     * Keys passed to PageUtil.launchCommunity by the settings screen's community rows.
     */
    String COMMUNITY_DOUYIN = "douyin"; //抖音
    String COMMUNITY_WEIBO = "weibo"; // 微博
    String COMMUNITY_XIAOHONGSHU = "xiaohongshu"; //小红书

}
