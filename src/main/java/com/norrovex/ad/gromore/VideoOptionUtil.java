/*
 * Builds the video options handed to the mediation SDK, combining GDT settings, Baidu settings and
 * the global mute and AdMob volume into one TTVideoOption. Each call builds a new object. The two
 * methods differ only in that the second also sets a feed express type on the GDT options.
 */
package com.norrovex.ad.gromore;

import com.bytedance.msdk.api.BaiduExtraOptions;
import com.bytedance.msdk.api.GDTExtraOption;
import com.bytedance.msdk.api.TTVideoOption;

public class VideoOptionUtil {

    /**
     * Template feed video autoplays muted, while detail-page video plays with sound. The download
     * confirm policy of 0 means no second confirmation before app downloads.
     */
    public static TTVideoOption getTTVideoOption() {
        GDTExtraOption gdtExtraOption = new GDTExtraOption.Builder()
                .setGDTAutoPlayMuted(true)//广点通模板信息流视频自动播放的时候，是否静音
                .setGDTDetailPageMuted(false)//广点通模板信息流大图模式或者组图模式图文详情有视频的时候，是否静音
                .setGDTEnableDetailPage(true)//广点通模板信息流视频是否使用详情页播放器
                .setGDTEnableUserControl(false)//广点通是否使用播放器自带的进度条
                .setGDTMaxVideoDuration(0)//最大视频时长（单位s），可用于过滤，不下发时长不在(minVideoDuration,maxVideoDuration)之间的视频广告
                .setGDTMinVideoDuration(0)//最小视频时长（单位s），可用于过滤，不下发时长不在(minVideoDuration,maxVideoDuration)之间的视频广告
                .setAutoPlayPolicy(1)// 设置视频自动播放策略：1：有网络时自动播放（WIFI、移动网络）2：仅在WIFI网络自动播放 3：仅在移动网络自动播放 4：任何网络都不自动播放
                .setDownAPPConfirmPolicy(0)//设置下载二次确认，0：表示无下载二次确认（默认）；1：表示有下载二次确认
                .setBrowserType(0)
                .build();

        // Baidu settings use their own builder and are attached through setBaiduExtraOption, next
        // to the GDT ones.
        BaiduExtraOptions baiduExtraOptions = new BaiduExtraOptions.Builder()
                .setGDTExtraOption(2)//百度下载弹窗
                .setCacheVideoOnlyWifi(true)//百度只在WIFI网络下进行视频缓存
                .build();

        // Global mute is off and the AdMob volume is 1.0f; these apply alongside the per-network
        // options.
        return new TTVideoOption.Builder()
                .setMuted(false)//视频全局是否静音
                .setAdmobAppVolume(1.0f)//AdMob的视频音量
                .setGDTExtraOption(gdtExtraOption)
                .setBaiduExtraOption(baiduExtraOptions)
                .build();
    }

    /**
     * Identical to getTTVideoOption except for setFeedExpressType(2), so any shared setting
     * changed in one method has to be changed in both to keep them aligned.
     */
    public static TTVideoOption getTTVideoOption2() {
        GDTExtraOption gdtExtraOption = new GDTExtraOption.Builder()
                .setGDTAutoPlayMuted(true)//广点通模板信息流视频自动播放的时候，是否静音
                .setGDTDetailPageMuted(false)//广点通模板信息流大图模式或者组图模式图文详情有视频的时候，是否静音
                .setGDTEnableDetailPage(true)//广点通模板信息流视频是否使用详情页播放器
                .setGDTEnableUserControl(false)//广点通是否使用播放器自带的进度条
                .setGDTMaxVideoDuration(0)//最大视频时长（单位s），可用于过滤，不下发时长不在(minVideoDuration,maxVideoDuration)之间的视频广告
                .setGDTMinVideoDuration(0)//最小视频时长（单位s），可用于过滤，不下发时长不在(minVideoDuration,maxVideoDuration)之间的视频广告
                .setFeedExpressType(2)
                .setAutoPlayPolicy(1)// 设置视频自动播放策略：1：有网络时自动播放（WIFI、移动网络）2：仅在WIFI网络自动播放 3：仅在移动网络自动播放 4：任何网络都不自动播放
                .setDownAPPConfirmPolicy(0)//设置下载二次确认，0：表示无下载二次确认（默认）；1：表示有下载二次确认
                .setBrowserType(0)
                .build();

        BaiduExtraOptions baiduExtraOptions = new BaiduExtraOptions.Builder()
                .setGDTExtraOption(2)//百度下载弹窗
                .setCacheVideoOnlyWifi(true)//百度只在WIFI网络下进行视频缓存
                .build();

        return new TTVideoOption.Builder()
                .setMuted(false)//视频全局是否静音
                .setAdmobAppVolume(1.0f)//AdMob的视频音量
                .setGDTExtraOption(gdtExtraOption)
                .setBaiduExtraOption(baiduExtraOptions)
                .build();
    }
}
