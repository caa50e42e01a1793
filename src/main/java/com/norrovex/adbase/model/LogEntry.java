package com.norrovex.adbase.model;

import java.util.HashMap;

/**
 * 统一Log对象
 */
public class LogEntry {
    public String vendorType;
    public LogKey logKey;
    public String posId;
    public String platformId;
    public int code;
    public String msg;
    /**
     * Created eagerly, so getExtraMap never returns null. Adding a key again overwrites its
     * earlier value.
     */
    public HashMap<String, String> extraMap = new HashMap<>();
    /**
     * adValue, adCurrencyCode and adPrecisionType have no setters and are left out of toString.
     */
    public double adValue;// 海外: 广告收益
    public String adCurrencyCode;
    public String adPrecisionType;

    /**
     * Private, so every entry comes from newInstance, which always sets logKey and vendorType.
     */
    private LogEntry() {
    }

    public static LogEntry newInstance(LogKey logKey, String vendorType) {
        LogEntry entry = new LogEntry();
        entry.logKey = logKey;
        entry.vendorType = vendorType;
        return entry;
    }

    public LogEntry setVendorType(String vendorType) {
        this.vendorType = vendorType;
        return this;
    }

    public LogEntry setPosId(String posId) {
        this.posId = posId;
        return this;
    }

    /**
     * The value is stored in platformId and read back through getPlatformId.
     */
    public LogEntry setPlatformPosId(String platformPosId) {
        this.platformId = platformPosId;
        return this;
    }

    public LogEntry setCode(int code) {
        this.code = code;
        return this;
    }

    public LogEntry setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getVendorType() {
        return vendorType;
    }

    public LogKey getLogKey() {
        return logKey;
    }

    public String getPosId() {
        return posId;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getPlatformId() {
        return platformId;
    }

    public HashMap<String, String> getExtraMap() {
        return extraMap;
    }

    /**
     * The typed overloads go through String.valueOf, so 1.5f is stored as "1.5" and true as
     * "true".
     */
    public LogEntry addExtraData(String key, int extra) {
        return addExtraData(key, String.valueOf(extra));
    }

    public LogEntry addExtraData(String key, double extra) {
        return addExtraData(key, String.valueOf(extra));
    }

    public LogEntry addExtraData(String key, long extra) {
        return addExtraData(key, String.valueOf(extra));
    }

    public LogEntry addExtraData(String key, float extra) {
        return addExtraData(key, String.valueOf(extra));
    }

    public LogEntry addExtraData(String key, boolean extra) {
        return addExtraData(key, String.valueOf(extra));
    }

    public LogEntry addExtraData(String key, String extra) {
        extraMap.put(key, extra);
        return this;
    }

    @Override
    public String toString() {
        return "LogEntry{" +
                "vendorType='" + vendorType + '\'' +
                ", logKey=" + logKey +
                ", posId='" + posId + '\'' +
                ", platformId='" + platformId + '\'' +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", extraMap=" + extraMap +
                '}';
    }
}
