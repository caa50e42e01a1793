/*
 * Process-wide holder of the signed-in user and the ad config. The user is loaded lazily from
 * SPUtils under key-user and written back by setUserInfoLocal. Login and VIP checks go through
 * getUserInfo, so they see a stored user even before one is set here. The ad config lives only in
 * memory.
 */
package com.soldalin.molitt.manager;

import android.text.TextUtils;

import com.soldalin.molitt.model.AdConfig;
import com.soldalin.molitt.model.UserInfo;
import com.soldalin.molitt.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class UserManager {
    private UserInfo userinfo;
    private static volatile UserManager mInstance;
    private AdConfig adConfig;
    private UserManager() {
        initUserInfo();
    }

    public static UserManager getInstance() {
        if(mInstance == null) {
            synchronized (UserManager.class) {
                if(mInstance == null) {
                    mInstance = new UserManager();
                }
            }
        }
        return mInstance;
    }

    private void initUserInfo() {
        // Storage is read only while the field is null, so with no stored user every getUserInfo
        // call reads storage again.
        if(userinfo == null) {
            userinfo = SPUtils.getInstance().getObject("key-user", UserInfo.class);
        }
    }

    public boolean isLogin() {
        // A stored user with an empty token counts as logged out.
        return getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().token);
    }

    public UserInfo getUserInfo() {
        initUserInfo();
        return userinfo;
    }

    public void setUserInfoLocal(UserInfo userinfo) {
        this.userinfo = userinfo;
        if(userinfo == null) {
            // Passing null clears both the field and the stored entry.
            SPUtils.getInstance().putString("key-user", null);
        } else {
            SPUtils.getInstance().putObject("key-user", userinfo);
        }
    }

    public boolean isVip() {
        if(getUserInfo() == null)return false;
        return getUserInfo().isVip();
    }


    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    // keeps the entries of list that also appear in supportArray
    private String[] supportAd(String[] list, String[] supportArray) {
        // Output follows the order of list; for example, {a,b,c} against {c,a} gives {a,c}. A
        // value repeated in supportArray is added once per repeat, and a null array throws.
        List<String> supportList = new ArrayList<>();
        for(String source : list) {
            for(String support : supportArray) {
                if(source.equals(support)) {
                    supportList.add(source);
                }
            }
        }
        String[] target = new String[supportList.size()];
        for(int i = 0; i < supportList.size(); i++) {
            target[i] = supportList.get(i);
        }
        return target;
    }

    public AdConfig getAdConfig() {
        // With no config set, each call returns a fresh default that is not kept, so changes made
        // to it are lost.
        return adConfig == null ? new AdConfig() : adConfig;
    }
}
