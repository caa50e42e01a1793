/*
 * Contract a WebView host fills in. It names and supplies the object exposed to page script,
 * receives page load, title and progress events, decides on URL loading and resource interception,
 * and receives file-chooser requests whose results come back through IValueCallback.
 */
package com.soldalin.molitt.ui.web;

import android.net.Uri;

public interface IWebGroup {
    // 添加给JavaScript的暴露给前端的对外使用方法的类名
    String getDefaultJSName();

    // 添加给JavaScript的暴露给前端接口的类实例
    Object getDefaultJSObject();

    // 当网页被加载时
    void onPageFinished(String url);

    // 当网页标题改变时
    void onReceivedTitle(String title);

    // 拦截当前网页URL中的资源请求
    String shouldInterceptRequest(String url);

    // 处理当前将要打开的URL链接
    boolean shouldOverrideUrlLoading(IWebGroup webGroup, String url, boolean overrideUrlLoading);

    // 加载当前网页的进度
    void onProgressChanged(int newProgress);

    /**
     * Activity#startActivityForResult
     *
     * @param callback
     */
    void onShowFileChooser(IValueCallback<Uri[]> callback);

    /**
     * Activity#startActivityForResult
     *
     * @param callback
     */
    void openFileChooser(IValueCallback<Uri> callback);
}
