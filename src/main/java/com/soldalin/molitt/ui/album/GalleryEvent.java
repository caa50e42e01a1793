/*
 * Carries a gallery pick result over EventBus. It holds the selected items both as file paths and
 * as Uris, plus an extraData tag that lets a receiver tell its own request apart from others.
 */
package com.soldalin.molitt.ui.album;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GalleryEvent implements Serializable
{
    @SerializedName("extraData")
    public String extraData;//额外数据
    @SerializedName("data")
    public List<String> data;//真实路径
    @SerializedName("uriData")
    public List<Uri> uriData;//uri路径


    public GalleryEvent(String extraData, List<String> data, List<Uri> uriData)
    {
        this.extraData = extraData;
        this.data = data;
        this.uriData = uriData;
    }

    /**
     * A null-tolerant match: two nulls match, and two equal strings match. For example, "a"
     * against null gives false.
     */
    public boolean isExtraData(String other)
    {
        return extraData == other || (other != null && extraData != null && other.equals(extraData));
    }

    public boolean isDataEmpty()
    {
        return data == null || data.isEmpty();
    }
}
