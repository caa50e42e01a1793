/*
 * One configured ad position with public fields: vendor tag, position id, style, jump count and
 * value. The empty constructor leaves every field null or zero.
 */
package com.norrovex.adbase.model;

/**
 * 单个广告位配置
 */
public class ADIdModel {
    public String adType;// 广告平台
    public String adId;
    public String style;// "1" 模板
    public int jump;// 跳量, 0 不跳
    public float v;// 价值

    public ADIdModel() {
    }

    public ADIdModel(String adType, String adId, String style, int jump, float v) {
        this.adType = adType;
        this.adId = adId;
        this.style = style;
        this.jump = jump;
        this.v = v;
    }
}
