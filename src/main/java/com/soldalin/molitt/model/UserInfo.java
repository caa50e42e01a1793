/*
 * Gson model of the user returned by the server: account, gold, sign-in data, counters and
 * task-center progress. Three accessors turn raw fields into booleans or a display name.
 */
package com.soldalin.molitt.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.soldalin.molitt.R;
import com.soldalin.molitt.app.App;

public class UserInfo {

    @SerializedName("cid")
    public String cid; // 用户id(唯一标识)

    @SerializedName("uuid")
    public String uuid;

    @SerializedName("token")
    public String token;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("gold")
    public int gold; // 用户当前金币

    @SerializedName("sign_count")
    public int sign_count; // 用户签到次数

    @SerializedName("sign_time")
    public long sign_time; // 签到时间
    @SerializedName("account")
    public String account; // 登陆账号
    @SerializedName("login_count")
    public int login_count;

    @SerializedName("imei")
    public String imei;

    @SerializedName("fu")
    public String fu;

    @SerializedName("visitor")
    public int visitor; // 1是游客

    @SerializedName("create_time")
    public String create_time;

    @SerializedName("push_time")
    public String push_time; // 定时器推送tip时间

    @SerializedName("hint_count")
    public int hint_count; // 提示道具个数
    @SerializedName("video_num")
    public int video_num; // 学习视频个数

    /**
     * Nested counters; this stays null when the JSON has no task_center key.
     */
    @SerializedName("task_center")
    public taskCenter task_center;

    /**
     * Private so callers read it through isVip(), which turns the server's integer into a boolean.
     */
    @SerializedName("is_vip")
    private int isVip;  // 非0为VIP用户


    @SerializedName("vip_expire_time")
    public long vipExpireTime; // 会员到期时间


    @SerializedName("new_user")
    public int new_user;


    public boolean isVip() {
        return isVip != 0;
    }


    /**
     * Only exactly 1 counts as a visitor; 0, 2 or any other value does not.
     */
    public boolean isVisitor() {
        return visitor == 1;
    }


    /**
     * Returns the default account name string resource when nickname is null or empty; needs App
     * to be initialized.
     */
    public String getNickname() {
        return TextUtils.isEmpty(nickname) ? App.getInstance().getString(R.string.account_name_default) : nickname;
    }

}
