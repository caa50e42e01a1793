/*
 * Builds the settings screen through the base activity's hooks. initView looks up the views.
 * initData fills in the version text and shows or hides rows by user state and QQ group key.
 * setListener wires each row to a screen, a web page, a QQ group or a community page. initData and
 * setListener read the fields that initView sets, so they depend on it having run first. The
 * account, avatar and switch-account rows start their screens for a result, and onActivityResult
 * then either closes this screen or reloads the avatar; three taps on the version text open the
 * version-info screen.
 */
package com.soldalin.molitt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalin.molitt.app.Constant;
import com.soldalin.molitt.app.ReturnCode;
import com.soldalin.molitt.app.SPConstant;
import com.soldalin.molitt.manager.ExtraDataManager;
import com.soldalin.molitt.manager.UserManager;
import com.soldalin.molitt.model.UserInfo;
import com.soldalin.molitt.model.WebData;
import com.soldalin.molitt.ui.FeedbackActivity;
import com.soldalin.molitt.ui.VersionInfoActivity;
import com.soldalin.molitt.ui.base.BaseActivity;
import com.soldalin.molitt.ui.dialog.RemindDialogBuild;
import com.soldalin.molitt.ui.login.AccountManagerActivity;
import com.soldalin.molitt.ui.login.LoginActivity;
import com.soldalin.molitt.ui.login.PersonalActivity;
import com.soldalin.molitt.ui.titlebar.TitleBarBuild;
import com.soldalin.molitt.ui.titlebar.TitleBarSimple;
import com.soldalin.molitt.ui.web.WebActivity;
import com.soldalin.molitt.util.NetworkUtils;
import com.soldalin.molitt.util.PageUtil;
import com.soldalin.molitt.util.SPUtils;
import com.soldalin.molitt.util.SystemUtils;
import com.soldalin.molitt.util.ToastUtil;
import com.soldalin.molitt.util.UIUtil;

public class SettingActivity extends BaseActivity {

    private TextView tvVersion;
    private ImageView ivAvatar;
    private LinearLayout llAvatar;
    private TextView tvAccount;
    /**
     * Request codes for the three screens started for a result; onActivityResult tells the replies
     * apart only by these values, so they must stay distinct.
     */
    private static int REQUEST_LOGIN = 256;
    private static int REQUEST_LOGIN_OFF = 257;
    private static int REQUEST_PERSONAL = 273;
    /**
     * Number of taps on the version text needed to open the version-info screen. clickCountForInfo
     * counts toward it and is never reset by time, so the taps need not be close together.
     */
    private static final int CLICK= 3;
    private int clickCountForInfo=0;
    private TextView tvChange;
    private TextView tvQQ;

    @Override
    protected void initTitleBar(TitleBarBuild build) {
        build.config(TitleBarSimple.newInstance())
                .setTitle(R.string.title_setting);
    }

    @Override
    protected View getActivityContentView(ViewGroup container, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_setting, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        tvVersion = findViewById(R.id.tvVersion);
        llAvatar=findViewById(R.id.llAvatar);
        ivAvatar=findViewById(R.id.ivAvatar);
        tvAccount=findViewById(R.id.tvAccount);
        tvChange=findViewById(R.id.tvChange);
        tvQQ = findViewById(R.id.tvQQ);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Shows the app name, a space, "v" and the version name; for example, a version name of
        // 2.1.0 gives "<app name> v2.1.0".
        tvVersion.setText(getString(R.string.app_name)+" v" + SystemUtils.getVersionName());
        UserInfo info= UserManager.getInstance().getUserInfo();
        // With no stored user the avatar keeps its layout default, and the visitor check below
        // also fails, so every account row stays visible.
        if(info!=null){
            UIUtil.setImageAvatar(this,ivAvatar,info.avatar);
        }
        // Visitors get no account, avatar or switch-account rows, and hiding those rows also means
        // their click handlers below cannot fire.
        if(info!=null && info.isVisitor()){
            tvAccount.setVisibility(View.GONE);
            llAvatar.setVisibility(View.GONE);
            tvChange.setVisibility(View.GONE);
        }

        SPUtils.getInstance().getBoolean(SPConstant.AD_CLOSE);
        String qqGroupKey = ExtraDataManager.getInstance().getQQGroupKey();
        // The QQ row appears only when a group key is present; null or an empty string hides it,
        // and the click handler reads the key again at tap time.
        tvQQ.setVisibility(TextUtils.isEmpty(qqGroupKey) ? View.GONE : View.VISIBLE);

    }

    @Override
    protected void setListener() {
        clicks(tvAccount)
                .subscribe(o -> {
                    PageUtil.launchActivity(this, AccountManagerActivity.class,
                            null,REQUEST_LOGIN_OFF);
                });

        clicks(llAvatar)
                .subscribe(o -> {
                    PageUtil.launchActivity(this, PersonalActivity.class,
                            null,REQUEST_PERSONAL);
                });

        clicks(R.id.tvPrivacy)
                .subscribe(o -> {
                    // With a connection the hosted policy page opens; otherwise the copy bundled
                    // in the app's assets opens, so the page still shows offline.
                    String privacy = NetworkUtils.isNetworkAvailable() ? Constant.PRIVACY_NET : Constant.PRIVACY;
                    PageUtil.launchActivity(this, WebActivity.class,
                            WebActivity.build(WebData.newInstance(privacy)));
                });
        clicks(R.id.tvAgreement)
                .subscribe(o -> {
                    String agreement = NetworkUtils.isNetworkAvailable() ? Constant.AGREEMENT_NET : Constant.AGREEMENT;
                    PageUtil.launchActivity(this, WebActivity.class,
                            WebActivity.build(WebData.newInstance(agreement)));
                });
        // Unlike privacy and agreement, this page has no bundled fallback and always loads the
        // hosted URL.
        clicks(R.id.tvAboutUs)
                .subscribe(o -> {
                    PageUtil.launchActivity(this, WebActivity.class,
                            WebActivity.build(WebData.newInstance(Constant.ABOUT_US)));
                });
        clicks(R.id.tvFeedback)
                .subscribe(o -> PageUtil.launchActivity(this, FeedbackActivity.class));

        clicks(R.id.tvQQ)
                .subscribe(o -> {
                    // Only two results are handled: no network shows a toast, and CODE_FAIL shows
                    // a single-button dialog whose confirm button copies the QQ number. Any other
                    // code, such as success, does nothing here.
                    int result = PageUtil.launchQQ(this, ExtraDataManager.getInstance().getQQGroupKey());
                    if (result == ReturnCode.CODE_ERROR_NETWORK) {
                        ToastUtil.showToast(R.string.error_no_network);
                    } else if (result == ReturnCode.CODE_FAIL) {
                        RemindDialogBuild.create(this).setContent(ExtraDataManager.getInstance().getTipMsg())
                                .setConfirm(R.string.copy_qq)
                                .setOnConfirmListener(v -> {
                                    SystemUtils.copy(ExtraDataManager.getInstance().getQQ());
                                    ToastUtil.showToast(R.string.copy_success);
                                }).buildSingle();
                    }
                });

        clicks(R.id.tvDouyin)
                .subscribe(o -> {
                    PageUtil.launchCommunity(this, Constant.COMMUNITY_DOUYIN);
                });

        clicks(R.id.tvWeibo)
                .subscribe(o -> {
                    PageUtil.launchCommunity(this, Constant.COMMUNITY_WEIBO);
                });

        clicks(R.id.tvXiaohongshu)
                .subscribe(o -> {
                    PageUtil.launchCommunity(this, Constant.COMMUNITY_XIAOHONGSHU);
                });
        clicks(tvChange)
                .subscribe(o -> {
                    // Opens the login screen, built with true, for a result; a RESULT_OK reply
                    // closes this screen in onActivityResult.
                    PageUtil.launchActivity(this, LoginActivity.class,
                            LoginActivity.build(true),REQUEST_LOGIN);
                });
        // Plain taps go through clickTop, which opens version info on every third tap.
        tvVersion.setOnClickListener(v -> {
            clickTop();
        });
        tvVersion.setOnLongClickListener(v -> {
            // "molitt.testpage" points the test page at another host, e.g. a local one in runs.
            PageUtil.launchActivity(this, WebActivity.class,
                    WebActivity.build(WebData.newInstance(System.getProperty("molitt.testpage", "http://192.168.12.18:5500/")
                            + "zhuanpan.html?p_token=YOUR_P_TOKEN&channel=gnandroid&aid=4")));
            // Returning false leaves the long press unconsumed, so on release the click listener
            // above can also run and count as a tap.
            return false;
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies act. A login or account-manager result closes this screen, and a
        // personal-info result reloads the avatar from the stored user; cancelled or unknown
        // results are ignored.
        if(resultCode==RESULT_OK&&requestCode==REQUEST_LOGIN){
            finish();
        }else if(resultCode==RESULT_OK&&requestCode==REQUEST_LOGIN_OFF){
            finish();
        }else if(resultCode==RESULT_OK&&requestCode==REQUEST_PERSONAL){
            UserInfo info= UserManager.getInstance().getUserInfo();
            if(info!=null){
                UIUtil.setImageAvatar(this,ivAvatar,info.avatar);
            }
        }
    }


    /**
     * Counts version-text taps and opens version info once the count reaches CLICK, then starts
     * over. With CLICK at 3, taps one and two only increment, and tap three resets the count to 0
     * and launches.
     */
    private void clickTop() {
        clickCountForInfo++;
        if (clickCountForInfo >= CLICK) {
            clickCountForInfo = 0;
            PageUtil.launchActivity(this, VersionInfoActivity.class);
        }
    }
}
