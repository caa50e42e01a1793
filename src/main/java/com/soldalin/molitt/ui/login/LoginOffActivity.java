/*
 * Runs the account deregistration screen. Tapping the deregister button opens a two-button
 * reminder, then a RemindUnregisterDialog, and only that second dialog's click sends
 * DataManager.loginOff. On success the native side is notified through a CocosManager callback and
 * the screen finishes with RESULT_OK. On error a toast shows and the screen stays.
 */
package com.soldalin.molitt.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.soldalin.molitt.AppNative;
import com.soldalin.molitt.R;
import com.soldalin.molitt.manager.CocosManager;
import com.soldalin.molitt.manager.DataManager;
import com.soldalin.molitt.model.Response;
import com.soldalin.molitt.network.CSubscriber;
import com.soldalin.molitt.network.exception.ErrorThrowable;
import com.soldalin.molitt.ui.base.BaseActivity;
import com.soldalin.molitt.ui.dialog.RemindDialogBuild;
import com.soldalin.molitt.ui.dialog.RemindUnregisterDialog;
import com.soldalin.molitt.ui.titlebar.TitleBarBuild;
import com.soldalin.molitt.ui.titlebar.TitleBarSimple;
import com.soldalin.molitt.util.ToastUtil;

public class LoginOffActivity extends BaseActivity {

    @Override
    protected void initTitleBar(TitleBarBuild builder) {
        builder.config(TitleBarSimple.newInstance())
                .setTitle(R.string.title_account_login_off);
    }

    @Override
    protected View getActivityContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_account_login_off, parent, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        clicks(R.id.tvLoginOff).subscribe(o -> {
            // The button roles are reversed from their meaning: the highlighted confirm button
            // declines, and the cancel button proceeds. That is why the flow continues from
            // setOnCancelListener.
            RemindDialogBuild.create(this)
                    .setConfirm("暂不注销")
                    .setCancel("确认注销")
                    .setContent("账号注销后，将失去账号中所有资料，权益和资产。是否确定继续注销。")
                    .setConfirmHighLight(true)
                    .setOnCancelListener(v -> {
                        RemindUnregisterDialog messageDialog = new RemindUnregisterDialog(this);
                        messageDialog.setOnMyClickListener(() -> {
                            loginOffRequest();
                        });
                        messageDialog.show();

                        // Clearing these flags after show() lets the dialog window take focus and
                        // reach the input method. The soft-input mode asks for the keyboard to
                        // appear with the dialog.
                        messageDialog.getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        messageDialog.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                    }).buildDouble().show();
        });
    }

    private void loginOffRequest(){
        showLoadingDialog();
        // The request is bound to this screen's lifecycle, and the loading dialog closes on both
        // outcomes before anything else runs.
        DataManager.loginOff().compose(bindToLifecycle()).subscribe(new CSubscriber<Response<Object>>() {

            @Override
            public void onError(ErrorThrowable throwable) {
                closeLoadingDialog();
                ToastUtil.showToast(throwable);
            }

            @Override
            public void onSuccess(Response<Object> response) {
                closeLoadingDialog();
                // AppNative.loginOff is wrapped in a callback handed to CocosManager rather than
                // called here, and the caller receives RESULT_OK.
                CocosManager.getInstance().addCallback(() -> AppNative.loginOff());
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

    }
}
