/*
 * Base for platform managers: pay, following an official account and opening a WeChat page default
 * to no-ops that never call their listener, so subclasses need only implement login, share and
 * release.
 */
package com.soldalin.socialshare.manager;

import android.content.Intent;

import com.soldalin.socialshare.ISocial;
import com.soldalin.socialshare.ResultListener;
import com.soldalin.socialshare.base.Platform;
import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.PayParams;

public abstract class AbstractSocialComponent implements ISocial {

    /**
     * 转换接口返回时数据信息
     *
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void pay(Platform.Extra extra, PayParams payParams, ResultListener payListener) {

    }

    @Override
    public void payAttentionPublicAddress(String appId, String userName, ResultListener payListener) {

    }

    @Override
    public void openWXPage(MiniProgram miniProgram, ResultListener payListener) {

    }

}
