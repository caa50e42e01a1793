/*
 * Account management screen with two entries: one opens the change-password page, the other opens
 * the logout page for a result. When the logout page returns RESULT_OK, this screen also reports
 * RESULT_OK and closes, so the outcome reaches whoever opened it.
 */
package com.soldalin.molitt.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldalin.molitt.R;
import com.soldalin.molitt.ui.base.BaseActivity;
import com.soldalin.molitt.ui.titlebar.TitleBarBuild;
import com.soldalin.molitt.ui.titlebar.TitleBarSimple;
import com.soldalin.molitt.util.PageUtil;

//账号管理页面
public class AccountManagerActivity extends BaseActivity {

    /**
     * Request code that marks the logout launch, so onActivityResult reacts to that page alone.
     */
    private static final int ACCOUNT_LOGIN_OFF = 0x11;

    @Override
    protected void initTitleBar(TitleBarBuild builder) {
        builder.config(TitleBarSimple.newInstance())
                .setTitle(R.string.title_account_manager);
    }

    @Override
    protected View getActivityContentView(ViewGroup root, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_account_manager, root, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle inInstance, View rootView) {
        //修改密码
        clicks(R.id.tvChangePwd)
                .subscribe(o -> {
                    PageUtil.launchActivity(this, ChangePasswordActivity.class);
                });

        //注销
        clicks(R.id.tvMoreClick)
                .subscribe(o -> {
                    // Started for a result under ACCOUNT_LOGIN_OFF, unlike the password page, so
                    // completion can be relayed upward.
                    PageUtil.launchActivity(this, LoginOffActivity.class, null, ACCOUNT_LOGIN_OFF);
                });
    }

    @Override
    protected void setListener() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions are needed: a cancelled logout or a result under another request code
        // leaves this screen open.
        if (Activity.RESULT_OK == resultCode && requestCode == ACCOUNT_LOGIN_OFF) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
