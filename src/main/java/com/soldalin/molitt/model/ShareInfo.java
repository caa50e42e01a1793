/*
 * Gson model of share content: title, description, link, image, cancel data and a local image. It
 * is Serializable so it can be put into Intent extras.
 */
package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps older serialized instances readable after compatible field
     * changes.
     */
    static private final long serialVersionUID = -6557397976006033748L;


    @SerializedName("title")
    public String title; //	分享标题

    @SerializedName("des")
    public String des; //	分享描述

    @SerializedName("url")
    public String url; //	分享网页链接

    @SerializedName("icon")
    public String icon; //	分享图片

    @SerializedName("cancelData")
    public String cancelData; //	取消时返回的数据


    @SerializedName("showWXFavorite")
    public boolean showWXFavorite; //	是否显示收藏

    /**
     * The JSON key "bs" maps to scaleSize.
     */
    @SerializedName("bs")
    public int scaleSize;


    @SerializedName("localImg")
    public String localImg; //	本地图片
}
