/*
 * Hosts a web page inside a WebGroup, configured by a WebData object read from the intent bundle.
 * initStatusBar and initTitleBar read webData, so handleIntent must set it before they run. The
 * layout supplies the web container plus banner and dialog ad containers, which AppJS reaches
 * through getBannerAd and showNativeAdsDialog. Lifecycle calls and activity results are forwarded
 * to the WebGroup. Reward-video results arrive via EventBus and are passed to the page's
 * callBackAd on the next window focus gain.
 */
package com.soldalin.molitt.ui.web;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soldalin.molitt.DialogAdUtils;
import com.soldalin.molitt.R;
import com.soldalin.molitt.app.App;
import com.soldalin.molitt.model.DialogAdInfo;
import com.soldalin.molitt.model.WebData;
import com.soldalin.molitt.model.event.AdSuccessEvent;
import com.soldalin.molitt.ui.base.BaseActivity;
import com.soldalin.molitt.ui.base.StatusBarValue;
import com.soldalin.molitt.ui.titlebar.TitleBarBuild;
import com.soldalin.molitt.ui.titlebar.TitleBarWeb;
import com.soldalin.molitt.util.BundleUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 通用WebView页面
 */

public class WebActivity extends BaseActivity {

    private WebData webData;

    private String webTitle = App.getInstance().getString(R.string.app_name);
    private TitleBarWeb titleBar;

    private WebGroup webGroup;
    private RelativeLayout rlParent;
    private RelativeLayout rlBannerAd;
    private RelativeLayout rlDialogAd;
    /**
     * Set when an AdSuccessEvent arrives and cleared once its result has been passed to the page.
     */
    private boolean isAdClose;//视频完整播放回调
    private String successStr;//视频播放成功回调

    public static Bundle build(WebData webData) {
        // The "webData" key must match the key handleIntent reads.
        return BundleUtil.newInstance("webData", webData).build();
    }

    @Override
    public void initStatusBar(StatusBarValue statusBarValue) {
        super.initStatusBar(statusBarValue);
        if (webData.isFullScreen()) {
            statusBarValue.setLayoutMode(StatusBarValue.LayoutMode.ALLFULLSCREEN);
        } else {
            statusBarValue.setLayoutMode(StatusBarValue.LayoutMode.BELOW_STATE_BAR_WEB);
        }
    }

    @Override
    public void handleIntent(Bundle data) {
        webData = (WebData) data.getSerializable("webData");
    }

    @Override
    protected void initTitleBar(TitleBarBuild titleBarBuild) {
        if (webData.isShowTitle()) {
            titleBar = TitleBarWeb.newInstance();
            titleBarBuild.config(titleBar).setOnLeftClickListener(v -> onBack());
        }
    }

    @Override
    protected View getActivityContentView(ViewGroup root, LayoutInflater inflater) {
        // Registered here and unregistered in onDestroy, so ad events reach this activity for its
        // whole life.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.activity_web, root, false);
        rlParent = view.findViewById(R.id.rlParent);
        rlBannerAd = view.findViewById(R.id.rlBannerAd);
        rlDialogAd = view.findViewById(R.id.rlDialogAd);
        return view;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        if (webData == null) {
            // With no WebData no WebGroup is created, which is why the other methods check
            // webGroup for null.
            return;//原则上此页面一定要有参数
        }
        webGroup = new WebGroup(this, webData) {
            @Override
            public void onReceivedTitle(String title) {
                // Page titles are shown only when a title bar was configured.
                if (titleBar != null) titleBar.setTitle(title);
            }
        };
        webGroup.onCreateView(rlParent);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void setListener() { }

    @Override
    protected void initData(Bundle savedInstanceState) { }


    public void showNativeAdsDialog(DialogAdInfo dialogAdInfo) {
        // The dialog's close flag is ignored; only its result string is passed on.
        DialogAdUtils.showDialogAd(WebActivity.this, rlDialogAd, dialogAdInfo, (result, isClose) -> closeNativeAdsDialog(result));
    }

    public void closeNativeAdsDialog(String result) {
        // The dialog container is hidden and emptied before the page is told the outcome.
        rlDialogAd.setVisibility(View.GONE);
        rlDialogAd.removeAllViews();
        handleShowNativeAd(result);
    }

    private void handleShowNativeAd(String result) {
        if (webGroup == null || webGroup.getWebView() == null) {
            return;
        }
        runOnUiThread(() -> {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webGroup.getWebView().loadUrl("javascript:handleShowNativeAd('" + result + "')");
            } else {
                webGroup.getWebView().evaluateJavascript("javascript:handleShowNativeAd('" + result + "')");
            }
        });
    }

    @Subscribe
    public void onAdSuccessEvent(AdSuccessEvent event) {
        // The result is only stored here; delivery waits for onWindowFocusChanged.
        isAdClose = event != null;
        successStr = event.successStr;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A stored result is delivered on the first focus gain after the event arrives. It goes
        // out once, because videoAdCallback clears the flag.
        if (hasFocus && isAdClose) {
            videoAdCallback(successStr);
        }
    }

    /**
     * 视频广告调用js方法
     */
    private void videoAdCallback(String state) {

        runOnUiThread(() -> {
            // The flag is cleared before the script runs, so a second focus change does not resend
            // the same result.
            isAdClose = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webGroup.getWebView().loadUrl("javascript:callBackAd('" + state + "')");
            } else {
                webGroup.getWebView().evaluateJavascript("javascript:callBackAd('" + state + "')");
            }
        });
    }


    @Override
    public void onBackPressed() {
        onBack();
    }

    private void onBack() {
        if (webGroup == null) {
            super.onBackPressed();
            return;
        }
        IWebView webView = webGroup.getWebView();
        String newUrl = webView.getUrl();
        // On pages whose URL contains both marker strings, WebGroup handles back itself and the
        // activity closes only if it declines. Other pages step back through history, or close
        // when none is left.
        if (!TextUtils.isEmpty(newUrl) && newUrl.contains("liwaishenghuo") && newUrl.contains("sk1.ygj")) {
            if (webGroup != null && webGroup.onBackPress()) {
                return;
            }
            super.onBackPressed();
        } else if (webView.canGoBack()) {
            webGroup.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    public RelativeLayout getBannerAd() {
        return rlBannerAd;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webGroup != null) webGroup.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webGroup != null) webGroup.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps late ad events away from a destroyed web group.
        EventBus.getDefault().unregister(this);
        if (webGroup != null) webGroup.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webGroup != null) {
            // Results are forwarded only when a WebGroup exists.
            webGroup.onActivityResult(requestCode, resultCode, data);
        }
    }
}
