package com.norrovex.ad.gromore;

public class GromoreADInfo {
    public String posId;
    /**
     * Codes follow the table in GromoreLogEntry and map to names through
     * GromoreLogEntry.getADType.
     */
    public int adNetworkPlatformId;//聚合平台序号 1：CSJ 2：AdMob 3：GDT 4：Mintegral 5：Unity 6：Baidu 7：KS 8：Sigmob
    public String adNetworkRitId;//聚合平台广告位id
    public int code;
    public String msg;
}
