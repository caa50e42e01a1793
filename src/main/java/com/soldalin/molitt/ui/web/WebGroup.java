/*
 * Builds and drives one embedded web page for a host activity. onCreateView creates a
 * WebViewSystem with an IWebGroup callback bridge, puts it beneath the other children of the given
 * container, wraps it in a loading/retry manager and starts the first load. Page events come back
 * through that bridge to hide the loading overlay, update progress, map marked local-path requests
 * to files and send non-http links to the system. A file chooser request stores a pending callback
 * that onActivityResult later completes, so the activity must forward its results here.
 * onCreateView must run before initData, and onDestroy releases every reference.
 */
package com.soldalin.molitt.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soldalin.molitt.R;
import com.soldalin.molitt.app.ReturnCode;
import com.soldalin.molitt.model.WebData;
import com.soldalin.molitt.network.exception.ErrorThrowable;
import com.soldalin.molitt.util.FileUtil;
import com.soldalin.molitt.util.NetworkUtils;
import com.soldalin.molitt.util.PageUtil;
import timber.log.Timber;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

public class WebGroup {

    private static final String TAG = "WebGroup";
    private Context context;
    private WebData webData;
    private IWebView webView;
    private AppJS appJS;
    private RelativeLayout bannerAd;
    private WebLoadingAndRetryListener loadingAndRetryListener;
    private WebLoadingAndRetryManager loadingAndRetryManager;

    public WebGroup(Context context, WebData webData){
        this.context = context;
        this.webData = webData;
    }

    /**
     * 创建webView
     */
    public View onCreateView(ViewGroup controlGroup) {
        webView = new WebViewSystem(context, new IWebGroup() {
            @Override
            public void onPageFinished(String url) {
                if (loadingAndRetryManager != null) {
                    loadingAndRetryManager.showLoadingContent();
                }
            }

            @Override
            public void onReceivedTitle(String title) {
                WebGroup.this.onReceivedTitle(title);
            }

            @Override
            public void onProgressChanged(int newProgress) {
                // Progress events only arrive after initData calls loadUrl, which happens after
                // the listener below is assigned, so the listener is not null here.
                loadingAndRetryListener.setProgress(newProgress);
            }

            @Override
            public void openFileChooser(IValueCallback<Uri> uploadMsg) {
                filePathCallback = uploadMsg;
                // The context must be an Activity for this cast, and getDefaultJSObject further
                // needs it to be a WebActivity.
                PageUtil.launchFileChooser((Activity) context, false, FILE_CHOOSER_RESULT_CODE);
            }

            @Override
            public void onShowFileChooser(IValueCallback<Uri[]> filePathCallback) {
                filePathCallback5 = filePathCallback;
                PageUtil.launchFileChooser((Activity) context, true, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
            }

            @Override
            public String getDefaultJSName() {
                return "AppJS";
            }

            @Override
            public Object getDefaultJSObject() {
                // Called from webView.init, after the webView field has been assigned, so AppJS
                // receives the constructed view and not null. Setting appJS here is also what
                // makes onBackPress hand the back key to the page.
                return appJS = new AppJS((WebActivity) context, webView);
            }

            @Override
            public String shouldInterceptRequest(String url) {
                //地址替换
                if (TextUtils.isEmpty(url) || !url.contains("http://www.localpath.com")) {
                    return url;
                }

                Log.d("localpath", "local: -- url" + url);
                try {
                    String localPath = URLDecoder.decode(url.substring(url.indexOf("=") + 1).replace("http://www.localpath.com", ""), "UTF-8");
                    Log.d("localpath", "local: -- localUrl" + localPath);

                    // Only files of the game's download cache are served to the page.
                    if(new File(localPath).exists() && new File(localPath).getCanonicalPath()
                            .startsWith(FileUtil.getLineFile(null).getCanonicalPath() + File.separator)){
                        // Canonical paths resolve ".." segments and symlinks before the prefix
                        // test. The appended separator stops a sibling directory whose name merely
                        // starts with the same text from matching.
                        return localPath;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The URL comes back unchanged, and WebViewSystem's File.exists check fails on it,
                // so the request loads normally.
                return url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(IWebGroup webGroup, String url, boolean overrideUrlLoading) {
                // Any scheme not starting with "http" (https still passes) is handed to
                // PageUtil.launchSystem and consumed. URLs ending in ".apk" are consumed without
                // loading.
                if (!url.startsWith("http")) {
                    PageUtil.launchSystem(context, url);
                    return true;
                } else if (url.endsWith(".apk")) {
                    return true;
                }
                // WebViewSystem only calls this after the platform default returned false, so this
                // normally returns false and lets the view load the URL.
                return overrideUrlLoading;
            }

        });
        webView.init(context);
        // Index 0 places the web view below any children already in the container, so overlays in
        // it stay on top.
        controlGroup.addView(webView.getWebView(), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Retry reloads the same webData held in the field, rerunning the network check each time.
        loadingAndRetryListener = new WebLoadingAndRetryListener() {
            @Override
            public void onRetryClickListener() {
                initData(webData);
            }
        };

        loadingAndRetryManager = new WebLoadingAndRetryManager(webView.getWebView(), loadingAndRetryListener);
        initData(webData);
        return webView.getWebView();
    }

    public void initData(WebData webData) {
        loadingAndRetryManager.showLoadingPage();
        if (!NetworkUtils.isNetworkAvailable() && !webData.getUrl().startsWith("file")) {
            loadingAndRetryManager.showLoadingRetry(new ErrorThrowable(ReturnCode.CODE_ERROR_NETWORK,
                    context.getString(R.string.error_no_network)));
        } else {
            Timber.d("webUrl: " + webData.getUrl());
            webView.loadUrl(webData.getUrl());
        }
    }

    /**
     * onActivityResult matches these request codes to tell the single-URI chooser flow from the
     * multi-URI one.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 3001;
    private static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 3002;
    private IValueCallback<Uri> filePathCallback;
    private IValueCallback<Uri[]> filePathCallback5;

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == FILE_CHOOSER_RESULT_CODE && filePathCallback != null) {
            // A missing intent or a result other than RESULT_OK yields null, so the page's
            // callback is still answered when the user cancels.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            filePathCallback.onReceiveValue(result);
            // Clearing the callback makes any later result with the same code a no-op and lets a
            // new chooser request start.
            filePathCallback = null;
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 && filePathCallback5 != null) {
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (result != null) {
                filePathCallback5.onReceiveValue(new Uri[]{result});
            } else {
                // A cancelled multi-select is answered with an empty array rather than nothing, so
                // the page's pending chooser completes.
                filePathCallback5.onReceiveValue(new Uri[]{});
            }
            filePathCallback5 = null;
        }
    }

    public IWebView getWebView() {
        return webView;
    }

    public void onPause() {

        if (webView == null) {
            return;
        }
        webView.onPause();
    }

    public void onResume() {

        if (webView == null) {
            return;
        }
        webView.onResume();
    }

    /**
     * Once the JS bridge exists, back presses are routed to the page's
     * window.AppNative.onBackPress and reported as handled; before onCreateView or after onDestroy
     * it returns false.
     */
    public boolean onBackPress() {

        if (appJS != null && webView != null) {
            webView.loadUrl("javascript:window.AppNative.onBackPress()");
            return true;
        }
        return false;
    }

    /**
     * After this, initData would fail because the manager is null. onPause and onResume guard
     * against the null webView.
     */
    public void onDestroy() {
        loadingAndRetryManager = null;
        loadingAndRetryListener = null;

        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        webData = null;
        context = null;
        appJS = null;

        filePathCallback = null;
        filePathCallback5 = null;
    }

    /**
     * Called for each page title the web view reports; the base implementation ignores it.
     */
    public void onReceivedTitle(String title) {
    }

}
