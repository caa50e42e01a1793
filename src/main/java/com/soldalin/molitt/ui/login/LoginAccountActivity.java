/*
 * Account and password login screen, shown fullscreen, that also serves an account switch when the
 * opening bundle sets isChangeAccount. Login validates both fields, calls DataManager with the
 * flag, and on success sets RESULT_OK, queues a CocosManager callback that passes the
 * Gson-serialized response to either the switch or the login native entry, and closes. A register
 * link appears only under specific conditions and opens the register page for a result; a
 * RESULT_OK from it also closes this screen with RESULT_OK.
 */
package com.soldalin.molitt.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soldalin.molitt.AppNative;
import com.soldalin.molitt.R;
import com.soldalin.molitt.manager.CocosManager;
import com.soldalin.molitt.manager.DataManager;
import com.soldalin.molitt.manager.UserManager;
import com.soldalin.molitt.model.AdConfig;
import com.soldalin.molitt.model.Response;
import com.soldalin.molitt.model.UserInfo;
import com.soldalin.molitt.network.CSubscriber;
import com.soldalin.molitt.network.exception.ErrorThrowable;
import com.soldalin.molitt.ui.base.BaseActivity;
import com.soldalin.molitt.ui.base.StatusBarValue;
import com.soldalin.molitt.util.BundleUtil;
import com.soldalin.molitt.util.PageUtil;
import com.soldalin.molitt.util.ToastUtil;
import com.soldalin.molitt.util.ValidateUtil;

public class LoginAccountActivity extends BaseActivity {

    private EditText etAccount;
    private EditText etPassword;
    private TextView tvRegister;
    /**
     * Request code for the register page, checked in onActivityResult.
     */
    private static int REQUEST_REGISTER = 0x101;

    /**
     * Filled by handleIntent from the bundle made by build; it selects the server call variant and
     * which native callback gets the result.
     */
    boolean isChangeAccount;

    /**
     * Callers should start this screen with this bundle so the key matches the one handleIntent
     * reads.
     */
    public static Bundle build(boolean isChangeAccount) {
        return BundleUtil.newInstance("isChangeAccount", isChangeAccount).build();
    }

    @Override
    public void handleIntent(Bundle intent) {
        isChangeAccount = intent.getBoolean("isChangeAccount");
    }


    @Override
    protected View getActivityContentView(ViewGroup root, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_login_account, root, false);
    }


    @Override
    public void initStatusBar(StatusBarValue statusBarValue) {
        super.initStatusBar(statusBarValue);
        statusBarValue.setLayoutMode(StatusBarValue.LayoutMode.FULLSCREEN);

    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            AdConfig adConfig = UserManager.getInstance().getAdConfig();
            // Registration is offered only when an ad config exists, it allows account
            // registration, and the cached user has no account yet; if any part fails the link is
            // hidden. Without cached user info the link keeps its layout visibility.
            tvRegister.setVisibility(adConfig != null && adConfig.isAccountRegister()&& TextUtils.isEmpty(userInfo.account) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initView(Bundle inInstance, View rootView) {
        etAccount = findViewById(R.id.etAccount);
        etPassword = findViewById(R.id.etPassword);
        tvRegister = findViewById(R.id.tvRegister);
    }

    @Override
    protected void setListener() {
        //返回
        clicks(R.id.ivBack)
                .subscribe(o -> {
                    finish();
                });

        //查看密码
        CheckBox cbViewPsd = findViewById(R.id.cbViewPsd);
        cbViewPsd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            etPassword.setInputType((isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    : InputType.TYPE_TEXT_VARIATION_PASSWORD) | InputType.TYPE_CLASS_TEXT);
            etPassword.setCursorVisible(true);
            etPassword.setSelection(etPassword.length());
        });

        // 登录
        clicks(R.id.tvLogin)
                .subscribe(o -> {
                    String account = etAccount.getText().toString().trim();
                    String password = etPassword.getText().toString().trim();

                    if (ValidateUtil.validateAccount(account)) return;

                    // Validators run in order: account first, then password; a true result from
                    // either stops before the loading dialog and network call.
                    if (ValidateUtil.validatePassword(password)) return;

                    login(account, password);
                });

        clicks(tvRegister)
                .subscribe(o -> {
                    // The current isChangeAccount flag is passed on so registration runs in the
                    // same mode as this login.
                    PageUtil.launchActivity(this, RegisterActivity.class, RegisterActivity.build(isChangeAccount), REQUEST_REGISTER);
                });

    }

    private void login(String account, String password) {
        showLoadingDialog();
        DataManager.login(account, password, isChangeAccount)
                .compose(bindToLifecycle())
                .subscribe(new CSubscriber<Response<Object>>() {
                    @Override
                    public void onError(ErrorThrowable t) {
                        closeLoadingDialog();
                        ToastUtil.showToast(t);

                    }

                    @Override
                    public void onSuccess(Response<Object> data) {
                        closeLoadingDialog();
                        // The result is set before finish so the caller sees RESULT_OK.
                        setResult(Activity.RESULT_OK);
                        CocosManager.getInstance().addCallback(() -> {
                            // The flag is read when the queued callback runs: a switch sends only
                            // the JSON, while a normal login also passes true as its first
                            // argument.
                            if (isChangeAccount) {
                                AppNative.changeUserNativeCallback(new Gson().toJson(data));
                            }else {
                                AppNative.loginNativeCallback(true, new Gson().toJson(data));
                            }
                        });
                        finish();
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished registration counts as a completed login here, so the result is relayed and
        // this screen closes; any other result keeps it open.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_REGISTER) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
