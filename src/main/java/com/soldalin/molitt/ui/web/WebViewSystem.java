/*
 * A platform WebView that serves as IWebView and forwards page events to the IWebGroup given at
 * construction. init must be called once after construction and before loading. It applies the
 * settings, registers the group's JS object under the group's name, and installs clients that
 * forward finish, progress, title and file-chooser events. Those clients also let the group map
 * requests to local files and decide URL overriding.
 */
package com.soldalin.molitt.ui.web;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class WebViewSystem extends WebView implements IWebView {

    private IWebGroup iWebGroup;

    public WebViewSystem(Context context, IWebGroup iWebGroup) {
        super(context);
        this.iWebGroup = iWebGroup;
    }

    @Override
    public void init(Context context) {
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        // Settings are applied before the JS interface is registered, and both before any page
        // loads. An injected object only becomes visible to pages loaded after registration.
        initWebSetting(this.getSettings());
        /**
         * 增加与 js 主动交互途径
         * 可以把接口暴露给js
         */
        addJavascriptInterface(iWebGroup.getDefaultJSObject(), iWebGroup.getDefaultJSName());

        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                iWebGroup.onPageFinished(url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                String localUrl = iWebGroup.shouldInterceptRequest(url);
                // A path that the group maps to an existing file is streamed from disk with an
                // image/png type, whatever the file holds. Unchanged http URLs fail the exists
                // check and load normally.
                if(!TextUtils.isEmpty(localUrl) && new File(localUrl).exists()){

                    try {
                        return new WebResourceResponse("image/png","UTF-8", new FileInputStream(localUrl));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // If the file disappears between the exists check and opening it, the
                        // request falls back to the default network handling.
                        return super.shouldInterceptRequest(view, url);
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The base WebViewClient returns false here, so in practice the group's
                // shouldOverrideUrlLoading decides.
                boolean superOverride = super.shouldOverrideUrlLoading(view, url);

                if(superOverride) return superOverride;

                return iWebGroup.shouldOverrideUrlLoading(iWebGroup, url, superOverride);
            }
        });

        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                iWebGroup.onProgressChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                iWebGroup.onReceivedTitle(title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Wraps the platform callback in an IValueCallback. Returning true claims the
                // request, so the callback must be answered exactly once, which WebGroup does in
                // onActivityResult.
                iWebGroup.onShowFileChooser(uris -> filePathCallback.onReceiveValue(uris));
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // The app holds no location permission, so no page is granted location.
                callback.invoke(origin, false, false);//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

    }

    private void initWebSetting(WebSettings s) {

        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true); //缩放至屏幕的大小
        s.setSupportZoom(false);//是否支持缩放，默认true
        s.setBuiltInZoomControls(false); //是否显示缩放按钮，默认false
        // On-screen zoom controls only apply when built-in zoom is on, and the line above turns it
        // off.
        s.setDisplayZoomControls(true);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Local files are still shown through shouldInterceptRequest, which streams them directly
        // instead of loading file URLs.
        s.setAllowFileAccess(false);//是否可访问本地文件，默认true
        // 是否允许通过file url加载的Javascript读取其他的本地文件
        s.setAllowFileAccessFromFileURLs(false);
        // 是否允许通过file url加载的Javascript可以访问其他的源
        s.setAllowUniversalAccessFromFileURLs(false);
        s.setSavePassword(false);
        s.setNeedInitialFocus(true); // 当webview调用requestFocus时为webview设置节点
        s.setLoadsImagesAutomatically(true);//自动加载图片
        s.setDefaultTextEncodingName("utf-8");//设置编码格式
        // Keeps the platform's user agent and appends a fixed suffix to it.
        s.setUserAgentString(s.getUserAgentString() + " /1.0 Starry");

        // 打开地理信息
        s.setGeolocationEnabled(true);

        s.setDomStorageEnabled(true);//开启 DOM storage API 功能
        // 1024 * 1024 * 8 = 8,388,608 bytes.
        s.setAppCacheMaxSize(1024 * 1024 * 8);// 设置缓冲大小，我们设置的是8M
        s.setAppCacheEnabled(true); // 开启Application Cache功能
        s.setJavaScriptEnabled(true);//支持JS
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setPluginState(WebSettings.PluginState.ON);
    }

    @Override
    public void evaluateJavascript(String js) {
        // Runs the script and discards its result.
        evaluateJavascript(js, s -> {});
    }

    @Override
    public View getWebView() {
        return this;
    }
}
