/*
 * Builds log entries for mediated ad events from a GromoreADInfo. Each entry's source is
 * "gromore-" plus the network's short name, and the platform id and network slot id are added as
 * extra data. A null info gives a bare "gromore" entry with placeholder position ids.
 */
package com.norrovex.ad.gromore;

import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;

/**
 * 自定义字段以扩展
 *
 * <table>
 * <tr><td>key</td><td>type</td><td>desc</td></tr>
 * <tr><td>ad_network_platform_id</td><td>int</td><td>聚合平台id：1：CSJ 2：AdMob 3：GDT 4：Mintegral 5：Unity 6：Baidu 7：KS 8：Sigmob</td></tr>
 * <tr><td>ad_network_rit_id</td><td>string</td><td>聚合平台广告位id</td></tr>
 * </table>
 */
public class GromoreLogEntry {

    /**
     * Example: adNetworkPlatformId 3 gives the source "gromore-gdt", and an id outside 1 to 8 gets
     * getADType's fallback name.
     */
    public static LogEntry newLogEntry(GromoreADInfo info, LogKey type) {
        if (info != null) {
            return getLogEntry(LogEntry.newInstance(type, "gromore-" + getADType(info.adNetworkPlatformId))
                    .setPosId(info.posId)
                    .setPlatformPosId(info.adNetworkRitId)
                    .setCode(info.code)
                    .setMsg(info.msg)
                    .setPlatformPosId(info.adNetworkRitId), info);
        }
        // With no info there is no network id, so no extra data is added and both ids are
        // "default_id".
        return LogEntry.newInstance(type, "gromore").setPosId("default_id").setPlatformPosId("default_id");
    }

    /**
     * @param entry 日志entry
     * @param info  gromore广告信息
     */
    private static LogEntry getLogEntry(LogEntry entry, GromoreADInfo info) {
        entry.addExtraData("ad_network_platform_id", info.adNetworkPlatformId)
                .addExtraData("ad_network_rit_id", info.adNetworkRitId);
        return entry;
    }

    /**
     * Maps the platform ids from the class table to short names; any other value, including 0,
     * returns the initial fallback string.
     */
    public static String getADType(int adNetworkId) {
        String netType = "defalut";
        switch (adNetworkId) {
            case 1:
                netType = "csj";
                break;
            case 2:
                netType = "admob";
                break;
            case 3:
                netType = "gdt";
                break;
            case 4:
                netType = "mt";
                break;
            case 5:
                netType = "unity";
                break;
            case 6:
                netType = "baidu";
                break;
            case 7:
                netType = "ks";
                break;
            case 8:
                netType = "sigmob";
                break;
            default:
                break;
        }
        return netType;
    }
}
