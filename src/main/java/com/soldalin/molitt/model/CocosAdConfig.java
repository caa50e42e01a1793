/*
 * Copies the hide_feature and adClose values of a SuperADConfig into fields serialized as
 * hide_feature and ad_close; a null source sets both to zero.
 */
package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;

public class CocosAdConfig {
    @SerializedName("hide_feature")
    public int hide_feature;

    @SerializedName("ad_close")
    public int ad_close = 0;


    public CocosAdConfig(SuperADConfig superADConfig){
        if(superADConfig == null){
            hide_feature = 0;
            ad_close = 0;
            return;
        }
        hide_feature = superADConfig.hide_feature;
        ad_close = superADConfig.adClose;
    }
}
