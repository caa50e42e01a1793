/*
 * Wrapper over a concrete WebView, so callers can load pages, run scripts, move through history
 * and drive pause, resume and destroy without depending on the WebView type.
 */
package com.soldalin.molitt.ui.web;

import android.content.Context;
import android.view.View;

/**
 * WebView的通用功能接口
 */
public interface IWebView {

    /**
     * 初始化
     */
    void init(Context context);

    /**
     * 获取浏览器
     */
    View getWebView();

    /**
     * 加载网页
     *
     * @param url
     */
    void loadUrl(String url);

    /**
     * 刷新网页
     */
    void reload();

    /**
     * 获取WebView当前的链接
     *
     * @return
     */
    String getUrl();

    /**
     * 是否有上一个页面
     *
     * @return
     */
    boolean canGoBack();

    void goBack();

    void destroy();

    /**
     * The script runs without returning a result to the caller.
     */
    void evaluateJavascript(String script);

    void onPause();

    void onResume();
}
