/*
 * Source-retained annotation whose string constants name the login, share, payment and
 * mini-program actions a platform can receive. PlatformQQ compares action keys against these
 * values in checkEnvironment and switches on them in doAction.
 */
package com.norrovex.socialcore.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ActionType {
    /**
     * The QQ platform accepts only LOGIN_QQ of these login keys and passes any other action key to
     * noSupportActionType.
     */
    String LOGIN_QQ = "login_qq";
    String LOGIN_WX = "login_wx";
    String LOGIN_WB = "login_wb";
    String LOGIN_FB = "login_fb";
    String LOGIN_DOUYIN = "login_douyin";
    String LOGIN_KUAISHOU = "login_kuaishou";

    String SHARE_QQ_FRIEND = "share_qq_friend";
    String SHARE_QQ_ZONE = "share_qq_zone";
    String SHARE_WX_FRIEND = "share_wx_friend";
    String SHARE_WX_TIMELINE = "share_wx_timeline";
    String SHARE_WB = "share_wb";
    String SHARE_FB = "share_fb";
    String SHARE_WHATSAPP = "share_whatsapp";
    String SHARE_MESSENGER = "share_messenger";
    String SHARE_INSTAGRAM = "share_instagram";
    String SHARE_KUAISHOU = "share_kuaishou";
    String SHARE_LINE = "share_line";
    String SHARE_SYSTEM = "share_system";
    String SHARE_DOUYIN = "share_douyin";
    String SHARE_YOUTUBE = "share_youtube";
    String SHARE_WX_FAVORITE = "share_wx_favorite";

    String PAY_WX = "pay_wx";
    String PAY_ALI = "pay_ali";

    String MINI_PROGRAM_WX = "mini_program_wx";


}
