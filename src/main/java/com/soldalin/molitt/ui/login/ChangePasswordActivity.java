/*
 * Password setting screen: it shows the cached user's UID and account, locking the account field
 * when an account already exists and leaving it editable when none does. Each password field has a
 * checkbox that switches it between masked and visible text. The modify click validates account,
 * password and confirmation in that order, then sends account and password through DataManager; on
 * success it saves a newly entered account into the local user cache, toasts the server message
 * and closes without setting a result.
 */
package com.soldalin.molitt.ui.login;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.soldalin.molitt.R;
import com.soldalin.molitt.manager.DataManager;
import com.soldalin.molitt.manager.UserManager;
import com.soldalin.molitt.model.Response;
import com.soldalin.molitt.model.UserInfo;
import com.soldalin.molitt.network.CSubscriber;
import com.soldalin.molitt.network.exception.ErrorThrowable;
import com.soldalin.molitt.ui.base.BaseActivity;
import com.soldalin.molitt.ui.titlebar.TitleBarBuild;
import com.soldalin.molitt.ui.titlebar.TitleBarSimple;
import com.soldalin.molitt.util.ToastUtil;
import com.soldalin.molitt.util.ValidateUtil;

//修改密码页面
public class ChangePasswordActivity extends BaseActivity {
    private EditText etPassword, etConfirmPwd;
    private EditText etAccount;
    private TextView tvUId;

    @Override
    protected void initTitleBar(TitleBarBuild builder) {
        builder.config(TitleBarSimple.newInstance())
                .setTitle(R.string.title_password);
    }

    @Override
    protected View getActivityContentView(ViewGroup root, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_account_password, root, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            tvUId.setText(userInfo.uuid);
            // An empty account means none is set yet, so the field is enabled with a hint and dark
            // text; an existing account is shown read-only in grey so it cannot be changed here.
            if (TextUtils.isEmpty(userInfo.account)) {
                etAccount.setTextColor(getResources().getColor(R.color.c_333333));
                etAccount.setHint(R.string.login_account_hint);
                etAccount.setEnabled(true);
            } else {
                etAccount.setEnabled(false);
                etAccount.setText(userInfo.account);
                etAccount.setTextColor(getResources().getColor(R.color.C_9B9B9B));
            }
        }
    }

    @Override
    protected void initView(Bundle inInstance, View rootView) {
        etPassword = findViewById(R.id.etPassword);
        etConfirmPwd = findViewById(R.id.etConfirmPwd);
        tvUId = findViewById(R.id.tvUId);
        etAccount = findViewById(R.id.etAccount);
    }

    @Override
    protected void setListener() {
        //是否显示密码
        CheckBox cbPwd = findViewById(R.id.cbPwd);
        cbPwd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The variation flag is ORed with TYPE_CLASS_TEXT to form a complete text input type;
            // checked gives visible text, unchecked gives masked dots.
            etPassword.setInputType((isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    : InputType.TYPE_TEXT_VARIATION_PASSWORD) | InputType.TYPE_CLASS_TEXT);
            etPassword.setCursorVisible(true);
            // After the type change the cursor is placed after the last character, so typing
            // continues at the end.
            etPassword.setSelection(etPassword.length());
        });
        //是否显示再次输入密码
        CheckBox cbConfirmPwd = findViewById(R.id.cbConfirmPwd);
        cbConfirmPwd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Same toggle as above, applied to the confirmation field through its own checkbox.
            etConfirmPwd.setInputType((isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    : InputType.TYPE_TEXT_VARIATION_PASSWORD) | InputType.TYPE_CLASS_TEXT);
            etConfirmPwd.setCursorVisible(true);
            etConfirmPwd.setSelection(etConfirmPwd.length());
        });
        //修改
        clicks(R.id.tvModify)
                .subscribe(o -> {
                    // Final so the success callback can use the exact account that was submitted.
                    final String account = etAccount.getText().toString().trim();
                    String password = etPassword.getText().toString().trim();
                    String confirmPwd = etConfirmPwd.getText().toString().trim();

                    // Checks run in order and the first one returning true stops the click; for
                    // example a valid account with mismatched passwords passes the first two and
                    // stops at the third, and no request is sent.
                    if (ValidateUtil.validateAccount(account)) return;
                    if (ValidateUtil.validatePassword(password)) return;
                    if (ValidateUtil.validateTwoPwd(password, confirmPwd)) return;

                    showLoadingDialog();
                    DataManager.accountPassword(account, password)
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
                                    //非必填
                                    if (!TextUtils.isEmpty(account) && UserManager.getInstance().getUserInfo() != null) {
                                        UserInfo userInfo = UserManager.getInstance().getUserInfo();
                                        userInfo.account = account;
                                        UserManager.getInstance().setUserInfoLocal(userInfo);
                                    }
                                    // The server's own message is shown, not a fixed string.
                                    ToastUtil.showToast(data.msg);
                                    finish();
                                }
                            });
                });
    }
}
