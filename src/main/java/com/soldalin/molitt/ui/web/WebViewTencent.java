/*
 * Wraps the Tencent X5 WebView behind IWebView, passing page events, file choosers and resource
 * lookups to an IWebGroup. init must run after construction. It sets the web settings, exposes the
 * group's JavaScript object to pages, and installs clients that forward load progress, titles,
 * page completion and URL overrides to the group. Image requests can be served from local files
 * that the group maps to a URL, and geolocation prompts are always denied.
 */
package com.soldalin.molitt.ui.web;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 腾讯X5
 */
class WebViewTencent extends WebView implements IWebView {
    /**
     * Receives every callback from this view and supplies the JavaScript bridge object and its
     * name.
     */
    private IWebGroup iWebGroup;

    public WebViewTencent(Context context, IWebGroup iWebGroup) {
        super(context);
        this.iWebGroup = iWebGroup;
    }

    @Override
    public void init(Context context) {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Turns off remote debugging of page contents; the call exists only on KitKat and
            // later.
            WebView.setWebContentsDebuggingEnabled(false);
        }
        initWebSetting(getSettings());
        // Pages can call the group's object under the group-chosen name.
        addJavascriptInterface(iWebGroup.getDefaultJSObject(), iWebGroup.getDefaultJSName());

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                iWebGroup.onPageFinished(url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String interceptUrl) {
                // The group maps a URL to a local file path; a null or empty path, or a file that
                // does not exist, falls through to normal loading.
                String filePath = iWebGroup.shouldInterceptRequest(interceptUrl);
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        try {
                            // The response is labelled image/png whatever the file holds. If
                            // opening the file fails after the exists check, normal loading is
                            // used instead.
                            return new WebResourceResponse("image/png", "UTF-8", new FileInputStream(filePath));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            return super.shouldInterceptRequest(view, interceptUrl);
                        }
                    }
                }
                return super.shouldInterceptRequest(view, interceptUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The superclass decides first; only when it returns false is the group asked, and
                // it is passed that false.
                boolean overrideUrlLoading = super.shouldOverrideUrlLoading(view, url);
                if (overrideUrlLoading) {
                    return overrideUrlLoading;
                }
                return iWebGroup.shouldOverrideUrlLoading(iWebGroup, url, overrideUrlLoading);
            }


        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                iWebGroup.onProgressChanged(progress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                iWebGroup.onReceivedTitle(s);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // Adapts the group's single-URI callback to the X5 callback that the page is
                // waiting on.
                iWebGroup.openFileChooser(uri -> valueCallback.onReceiveValue(uri));
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                iWebGroup.onShowFileChooser(uris -> filePathCallback.onReceiveValue(uris));
                // Returning true tells the view the chooser is handled and filePathCallback will
                // be called.
                return true;
            }

            /**
             * 定位权限申请时不授予权限（应用没有定位权限），回调处理结果
             * @param origin 申请权限的来源
             * @param callback 回调授权结果GeolocationPermissionsCallback
             */
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // Denies the request and does not remember the choice, so each request is refused
                // again.
                callback.invoke(origin, false, false);
            }
        });
    }

    private void initWebSetting(WebSettings webSetting) {
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setDisplayZoomControls(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // These three settings block file and file-URL access from page content.
        webSetting.setAllowFileAccess(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setSavePassword(false);
        webSetting.setNeedInitialFocus(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDefaultTextEncodingName("utf-8");

        String userAgent = webSetting.getUserAgentString();
        // Appends a marker to the default user agent so pages can detect this app's web view.
        webSetting.setUserAgentString(userAgent + " /1.0 Starry");

        webSetting.setGeolocationEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 gives 8,388,608 bytes, an 8 MB application cache.
        webSetting.setAppCacheMaxSize(8 * 1024 * 1024);
        webSetting.setAppCacheEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
    }

    @Override
    public void evaluateJavascript(String script) {
        // Runs the script and ignores its result through a no-op callback.
        evaluateJavascript(script, value -> {});
    }

    @Override
    public View getWebView() {
        // The view itself is the widget that callers place in their layouts.
        return this;
    }

}
