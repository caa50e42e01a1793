/*
 * Gson holder for a lottery response: an id and a list of strings for the progress bar.
 */
package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 抽奖接口返回的数据
 */
public class LotteryFragmentData {

    @SerializedName("id")
    public String id;

    @SerializedName("progress")
    public List<String> progress;//进度条

    @Override
    public String toString() {
        // The list prints through its own toString, and a null list prints as "null".
        return "LotteryFragmentData{" +
                "id='" + id + '\'' +
                ", progress=" + progress +
                '}';
    }
}
