/*
 * Nickname editing screen: it fills the field with the cached user's nickname and UID, then on the
 * modify click filters and validates the text and uploads it through DataManager. On success it
 * writes the new nickname into the locally cached UserInfo, queues a native update through
 * CocosManager, and closes with RESULT_OK; on failure it shows the error and stays open. The views
 * bound in initView are read by initData and by the click handler.
 */
package com.soldalin.molitt.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.soldalin.molitt.AppNative;
import com.soldalin.molitt.R;
import com.soldalin.molitt.manager.CocosManager;
import com.soldalin.molitt.manager.DataManager;
import com.soldalin.molitt.manager.UserManager;
import com.soldalin.molitt.model.Response;
import com.soldalin.molitt.model.UserInfo;
import com.soldalin.molitt.network.CSubscriber;
import com.soldalin.molitt.network.exception.ErrorThrowable;
import com.soldalin.molitt.ui.base.BaseActivity;
import com.soldalin.molitt.ui.titlebar.TitleBarBuild;
import com.soldalin.molitt.ui.titlebar.TitleBarSimple;
import com.soldalin.molitt.util.RegexUtils;
import com.soldalin.molitt.util.ToastUtil;
import com.soldalin.molitt.util.ValidateUtil;

//修改昵称页面
public class ChangeNicknameActivity extends BaseActivity {

    private EditText etAccount;
    private TextView tvUId;

    @Override
    protected void initTitleBar(TitleBarBuild builder) {
        builder.config(TitleBarSimple.newInstance())
                .setTitle(R.string.title_nickname);
    }

    @Override
    protected View getActivityContentView(ViewGroup root, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_account_nickname, root, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without cached user info both views keep their layout defaults and the user starts from
        // an empty field.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            etAccount.setText(userInfo.getNickname());
            tvUId.setText(userInfo.uuid);
        }
    }

    @Override
    protected void initView(Bundle inInstance, View rootView) {
        etAccount = findViewById(R.id.etAccount);
        tvUId = findViewById(R.id.tvUId);
    }

    @Override
    protected void setListener() {
        //修改
        clicks(R.id.tvModify)
                .subscribe(o -> {
                    // The filtered value, not the raw input, is what gets validated, uploaded,
                    // stored locally and sent to native code, so all four stay in agreement.
                    String nickname = RegexUtils.filtration(etAccount.getText().toString().trim());
                    // A true result from the validator ends the click here, with no loading dialog
                    // and no request.
                    if (ValidateUtil.validateNickname(nickname)) return;
                    showLoadingDialog();
                    DataManager.uploadUserInfo(nickname, null)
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
                                    UserInfo userInfo = UserManager.getInstance().getUserInfo();
                                    // Only the cached copy is changed and saved back; if no user
                                    // is cached the server change still stands and only the local
                                    // update is skipped.
                                    if (userInfo != null) {
                                        userInfo.nickname = nickname;
                                        UserManager.getInstance().setUserInfoLocal(userInfo);
                                    }
                                    // The native nickname update is handed to CocosManager as a
                                    // callback instead of being called directly here.
                                    CocosManager.getInstance().addCallback(()-> {
                                        AppNative.updateNickname(nickname);
                                    });
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            });
                });
    }
}
