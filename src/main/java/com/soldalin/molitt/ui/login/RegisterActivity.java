/*
 * Runs the account registration screen and hands a successful result to the native side. The
 * launching bundle, built with build() and read back in handleIntent under the same
 * "isChangeAccount" key, fixes the register mode before the view is used. Tapping register trims
 * the three fields and checks them in order, stopping at the first failed check. Only then does it
 * show a loading dialog and call DataManager.register. On success it sets RESULT_OK, queues a
 * CocosManager callback that passes the Gson-serialized response to AppNative, and finishes; on
 * error it closes the dialog and shows a toast.
 */
package com.soldalin.molitt.ui.login;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.soldalin.molitt.AppNative;
import com.soldalin.molitt.R;
import com.soldalin.molitt.manager.CocosManager;
import com.soldalin.molitt.manager.DataManager;
import com.soldalin.molitt.model.Response;
import com.soldalin.molitt.model.WebData;
import com.soldalin.molitt.network.CSubscriber;
import com.soldalin.molitt.network.exception.ErrorThrowable;
import com.soldalin.molitt.ui.base.BaseActivity;
import com.soldalin.molitt.ui.base.StatusBarValue;
import com.soldalin.molitt.ui.web.WebActivity;
import com.soldalin.molitt.util.BundleUtil;
import com.soldalin.molitt.util.PageUtil;
import com.soldalin.molitt.util.ToastUtil;
import com.soldalin.molitt.util.ValidateUtil;

public class RegisterActivity extends BaseActivity {

    private EditText etAccount;
    private EditText etPassword;
    private EditText etConfirmPwd;
    private CheckBox cbAgreement;
    /**
     * Chosen by the launcher: passed to DataManager.register and, on success, selects
     * changeUserNativeCallback (true) or loginNativeCallback (false).
     */
    boolean isChangeAccount;

    public static Bundle build(boolean isChangeAccount) {
        return BundleUtil.newInstance("isChangeAccount", isChangeAccount)
                .build();
    }

    @Override
    public void handleIntent(Bundle bundle) {
        // getBoolean yields false when the key is absent, so a launch without build() behaves as a
        // plain login registration.
        isChangeAccount = bundle.getBoolean("isChangeAccount");
    }

    @Override
    protected View getActivityContentView(ViewGroup rootView, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_register, rootView, false);
    }

    @Override
    public void initStatusBar(StatusBarValue statusBar) {
        super.initStatusBar(statusBar);
        statusBar.setLayoutMode(StatusBarValue.LayoutMode.FULLSCREEN);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        etAccount = findViewById(R.id.etAccount);
        etPassword = findViewById(R.id.etPassword);
        etConfirmPwd = findViewById(R.id.etConfirmPwd);
        cbAgreement = findViewById(R.id.cbAgreement);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void setListener() {
        ((CheckBox) findViewById(R.id.cbPwd)).setOnCheckedChangeListener((view, checked) -> {
            // ORs the text class with one variation flag: a checked box shows the password in
            // clear, an unchecked one masks it again.
            etPassword.setInputType(EditorInfo.TYPE_CLASS_TEXT | (checked ? EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : EditorInfo.TYPE_TEXT_VARIATION_PASSWORD));
            etPassword.setCursorVisible(true);
            // Puts the caret at the end after the input type changes, so further typing appends to
            // the existing text.
            etPassword.setSelection(etPassword.length());
        });
        ((CheckBox) findViewById(R.id.cbConfirmPwd)).setOnCheckedChangeListener((view, checked) -> {
            etConfirmPwd.setInputType(EditorInfo.TYPE_CLASS_TEXT | (checked ? EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : EditorInfo.TYPE_TEXT_VARIATION_PASSWORD));
            etConfirmPwd.setCursorVisible(true);
            etConfirmPwd.setSelection(etConfirmPwd.length());
        });

        // Each click stream is subscribed once here: back closes the screen, and the register
        // button runs the validate-and-submit flow.
        clicks(R.id.ivBack).subscribe(o -> finish());
        clicks(R.id.tvRegister).subscribe(o -> register());
    }

    private void initAgreement() {
        String agreementFirst = getString(R.string.login_agreement_one);
        String agreementSecond = getString(R.string.login_agreement_two);
        String agreementThird = getString(R.string.login_agreement_three);
        String agreementFourth = getString(R.string.login_agreement_four);

        // Cumulative end offsets of the four pieces in the joined text; with lengths 10, 6, 3 and
        // 8 they are 10, 16, 19 and 27.
        int firstEndIndex = agreementFirst.length();
        int secondEndIndex = firstEndIndex + agreementSecond.length();
        int thirdEndIndex = secondEndIndex + agreementThird.length();
        int fourthEndIndex = thirdEndIndex + agreementFourth.length();

        StringBuffer buffer = new StringBuffer(agreementFirst);
        buffer.append(agreementSecond)
                .append(agreementThird)
                .append(agreementFourth);
        SpannableStringBuilder span = new SpannableStringBuilder(buffer.toString());

        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = WebActivity.build(WebData.newInstance("file:///android_asset/web/termsOfService.html"));
                PageUtil.launchActivity(RegisterActivity.this, WebActivity.class, bundle);
            }
        }, firstEndIndex, secondEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = WebActivity.build(WebData.newInstance("file:///android_asset/web/privacyPolicy.html"));
                PageUtil.launchActivity(RegisterActivity.this, WebActivity.class, bundle);
            }
        }, thirdEndIndex, fourthEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    private void register() {
        // Values are trimmed, so surrounding spaces never reach validation or the server,
        // including in the password.
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String confirmPwd = etConfirmPwd.getText().toString().trim();
        // Each validator returns true to abort; the order is account, then password, then the
        // two-password match.
        if (ValidateUtil.validateAccount(account))
            return;
        if (ValidateUtil.validatePassword(password))
            return;
        if (ValidateUtil.validateTwoPwd(password, confirmPwd))
            return;
        showLoadingDialog();

        DataManager.register(isChangeAccount, account, password)
                .compose(bindToLifecycle())
                .subscribe(new CSubscriber<Response<Object>>() {
                    @Override
                    public void onError(ErrorThrowable errorThrowable) {
                        closeLoadingDialog();
                        ToastUtil.showToast(errorThrowable);
                    }

                    @Override
                    public void onSuccess(Response<Object> response) {
                        closeLoadingDialog();
                        try {
                            // Set before finish() so the calling screen receives RESULT_OK.
                            setResult(RESULT_OK);
                            //设置登录
                            CocosManager.getInstance().addCallback(() -> {
                                if (isChangeAccount){
                                    AppNative.changeUserNativeCallback(new Gson().toJson(response));
                                }else{
                                    AppNative.loginNativeCallback(true, new Gson().toJson(response));
                                }
                            });
                            // Inside the try, so if setResult or addCallback throws, the trace is
                            // printed and the screen stays open.
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    private boolean isCheckAgreement() {
        return true;
    }
}
