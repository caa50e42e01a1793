/*
 * Layered ad configuration with public fields for switches, cache and timeout settings, price
 * report gears and per-type ad position lists.
 */
package com.norrovex.adbase.model;

import java.util.List;

/**
 * 分层广告配置 (assets 或服务端下发)
 */
public class ADStratifiedModel {
    public String adTag;
    public int adClose;// 1 关闭广告
    public int rvCache;// 1 激励视频缓存
    public int dialogCache;// 1 弹窗广告缓存
    public int rvTimeout;// 激励视频超时, 秒
    public int videoInitCache;// 1 启动时预加载激励视频
    public long submitDailyTime;// 每日统计时长, 秒
    public float[] submitPriceArray;// 总价值上报档位
    public float[] submitDailyPriceArray;// 每日价值上报档位
    public int showGdtDialogCloseBtn;
    public int openSplashDialog;// 1 开屏下载二次确认
    public List<ADIdModel> splashIds;
    public List<ADIdModel> bannerIds;
    public List<ADIdModel> videoIds;
    public List<ADIdModel> insertScreenIds;
    public List<ADIdModel> insertPopIds;
    public List<ADIdModel> dialogIds;
    public List<ADIdModel> offerWallsIds;

    /**
     * Only the exact value 1 turns this on; 0, 2 or any other value reads as false.
     */
    public boolean isOpenSplashDialog() {
        return openSplashDialog == 1;
    }
}
