/*
 * Gson model of task-center counters nested in UserInfo under task_center. Each int stays 0 when
 * its key is absent from the JSON.
 */
package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;

public class taskCenter {

    // 学习视频1的总观看次数以及当前次数
    @SerializedName("complete_picture_1_over")
    public int complete_picture_1_over;
    @SerializedName("complete_picture_curr")
    public int complete_picture_curr;


    // 学习视频2的总观看次数
    @SerializedName("complete_picture_2_over")
    public int complete_picture_2_over;


    // 免费观看总学习视频的总观看次数以及当前次数
    @SerializedName("free_gold_over")
    public int free_gold_over;
    @SerializedName("free_gold_curr")
    public int free_gold_curr;

    @SerializedName("easter_egg")
    public int easter_egg; // 彩蛋

}
