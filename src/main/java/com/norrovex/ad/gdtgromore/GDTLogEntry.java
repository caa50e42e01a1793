/*
 * Builds GDT log entries for show and cache events. Every public factory goes through newLogEntry,
 * so the vendor and position id are set in one place. The two error factories then chain the code
 * and message onto the same entry.
 */
package com.norrovex.ad.gdtgromore;

import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADVendorType;

/**
 * GDT 广告日志
 */
public class GDTLogEntry {

    public static LogEntry showError(String posId, int code, String msg) {
        return newLogEntry(LogKey.SHOW_FAIL, posId).setCode(code).setMsg(msg);
    }

    public static LogEntry showSuccess(String posId) {
        return newLogEntry(LogKey.SHOW_SUCCESS, posId);
    }

    public static LogEntry click(String posId) {
        return newLogEntry(LogKey.CLICK_AD, posId);
    }

    public static LogEntry cacheError(String posId, int code, String msg) {
        return newLogEntry(LogKey.CACHE_AD_FAIL, posId).setCode(code).setMsg(msg);
    }

    public static LogEntry cacheSuccess(String posId) {
        return newLogEntry(LogKey.CACHE_AD_SUC, posId);
    }

    /**
     * This is the one place that tags entries with the GDT vendor string, so a change here reaches
     * all five factories.
     */
    private static LogEntry newLogEntry(LogKey logKey, String posId) {
        return LogEntry.newInstance(logKey, ADVendorType.GDT.getVendor()).setPosId(posId);
    }
}
