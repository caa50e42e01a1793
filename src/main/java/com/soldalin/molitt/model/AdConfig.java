/*
 * Holds ad settings decoded by Gson, with each field filled from the JSON key in its annotation.
 * The boolean helpers turn integer flags into switches, where 1 means on and any other value means
 * off.
 */
package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;
import com.soldalin.molitt.app.App;

public class AdConfig {
    @SerializedName("banner_time")
    public int bannerTime = 30 * 1000;//banner广告切换时间
    @SerializedName("account_register")
    public int accountRegister = 1;
    @SerializedName("new_banner_ad")
    public String[] bannerOrder = null;//banner广告轮询数组
    @SerializedName("new_splash_ad")
    public String[] splashOrder = null;
    @SerializedName("new_video_ad")
    public String[] videoOrder = null;
    @SerializedName("new_interaction_ad")
    public String[] interactionOrder = null;
    @SerializedName("new_interaction_dialog_ad")
    public String[] newInteractionDialogAd = null;
    @SerializedName("vipDialog")
    public int vipDialog;
    @SerializedName("ad_close")
    public int adClose;
    @SerializedName("vivo_debug")
    public int vivoDebug = 1;

    public boolean isAccountRegister() {
        return accountRegister == 1;
    }

    public boolean isVipDialog() {
        return vipDialog == 1;
    }

    public boolean isVivoDebug() {
        // Both conditions are needed: a flag of 1 on any other App.CHANNEL value still gives
        // false.
        if (vivoDebug == 1 && App.CHANNEL.equals("vivo")){
            return true;
        }
        return false;
    }
}
