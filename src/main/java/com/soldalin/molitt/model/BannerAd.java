/*
 * Plain Gson holder for a banner's show flag, scene name and image-style flag, with no logic.
 */
package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;

public class BannerAd {

    @SerializedName("show")
    public boolean show;

    @SerializedName("sceneName")
    public String sceneName;

    @SerializedName("isNewImage")
    public boolean isNewImage;

}
