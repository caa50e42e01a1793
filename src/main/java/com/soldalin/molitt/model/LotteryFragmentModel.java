/*
 * Gson holder for a single integer refresh flag read from "isNeedRefresh".
 */
package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;

/**
 * 转盘数据
 */
public class LotteryFragmentModel {

    @SerializedName("isNeedRefresh")
    public int isNeedRefresh;
}
