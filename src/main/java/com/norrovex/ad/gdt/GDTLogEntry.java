/*
 * Builds GDT ad log entries for show failure, show success and click. Each sets the vendor from
 * ADVendorType.GDT and the position id, and only showError also records the failure code and
 * message.
 */
package com.norrovex.ad.gdt;

import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADVendorType;

/**
 * GDT 广告日志
 */
public class GDTLogEntry {

    public static LogEntry showError(String posId, int code, String msg) {
        return LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.GDT.getVendor()).setPosId(posId).setCode(code).setMsg(msg);
    }

    public static LogEntry showSuccess(String posId) {
        return LogEntry.newInstance(LogKey.SHOW_SUCCESS, ADVendorType.GDT.getVendor()).setPosId(posId);
    }

    public static LogEntry click(String posId) {
        return LogEntry.newInstance(LogKey.CLICK_AD, ADVendorType.GDT.getVendor()).setPosId(posId);
    }
}
