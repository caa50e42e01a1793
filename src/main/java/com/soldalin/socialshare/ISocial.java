/*
 * Contract each platform manager fulfils: login, share, payment, following an official account,
 * opening a WeChat page, and release to drop held resources, with outcomes reported through a
 * ResultListener.
 */
package com.soldalin.socialshare;

import com.soldalin.socialshare.base.Platform;
import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.PayParams;
import com.soldalin.socialshare.model.ShareEntity;

public interface ISocial {

    /**
     * 登录到相应平台
     */
    void login(ResultListener resultListener);

    /**
     * 分享到各个平台
     */
    void share(ShareEntity shareEntity, Platform.Extra extra, ResultListener shareListener);


    /**
     * Extra picks the payment route, such as PAY_WX or PAY_ALI.
     */
    void pay(Platform.Extra extra, PayParams payParams, ResultListener payListener);

    void payAttentionPublicAddress(String appId, String userName, ResultListener payListener);

    void openWXPage(MiniProgram miniProgram, ResultListener payListener);

    /**
     * 释放资源
     */
    void release();
}
