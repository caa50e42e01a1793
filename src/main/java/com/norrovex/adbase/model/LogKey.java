/*
 * Ad log events; getValue returns each constant's short event string rather than its enum name.
 */
package com.norrovex.adbase.model;

/**
 * 广告日志事件
 */
public enum LogKey {
    SHOW_SUCCESS("showadsuc"),
    SHOW_FAIL("showadfail"),
    CLICK_AD("clickad"),
    CACHE_AD_SUC("cacheadsuc"),
    CACHE_AD_FAIL("cacheadfail");

    private final String value;

    LogKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
