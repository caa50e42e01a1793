/*
 * Holds the QQ group data in memory for the life of the process, behind a lazily created
 * singleton. saveQQGroupKey replaces the whole object, and each getter reads one field from it.
 */
package com.soldalin.molitt.manager;

import com.soldalin.molitt.model.QQGroupData;

public class ExtraDataManager {
    private static volatile ExtraDataManager mInstance;
    private QQGroupData qqGroupData;

    private ExtraDataManager() {
    }

    public static ExtraDataManager getInstance() {
        if (mInstance == null) {
            synchronized (ExtraDataManager.class) {
                if (mInstance == null) {
                    mInstance = new ExtraDataManager();
                }
            }
        }
        return mInstance;
    }

    public void saveQQGroupKey(QQGroupData qqGroupData) {
        this.qqGroupData = qqGroupData;
    }

    public String getQQGroupKey() {
        // Every getter returns null until data has been saved, and again after null is saved.
        return qqGroupData == null ? null : qqGroupData.qqData;
    }


    public String getTipMsg() {
        return qqGroupData == null ? null : qqGroupData.tipMsg;
    }

    public String getQQ() {
        return qqGroupData == null ? null : qqGroupData.qq;
    }
}
