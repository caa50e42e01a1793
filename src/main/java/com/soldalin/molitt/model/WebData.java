/*
 * Describes a page for a web view: title, URL and display flags. Its setters chain, and the class
 * is Serializable.
 */
package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;
import com.soldalin.molitt.R;
import com.soldalin.molitt.app.App;

import java.io.Serializable;

@SuppressWarnings("unused")
public class WebData implements Serializable {

    /**
     * These starting values apply to objects built through the constructors. With no no-argument
     * constructor, Gson creates instances without running field initializers, so absent keys read
     * as false or null.
     */
    @SerializedName("title")
    private String title = "";


    @SerializedName("showTitle")
    private boolean showTitle = true;

    @SerializedName("fullScreen")
    private boolean fullScreen = false;

    @SerializedName("useSystemWebView")
    private boolean useSystemWebView = false;

    @SerializedName("url")
    private String url;

    public WebData(String title, String url) {
        this.title = title;
        this.url = url;
    }


    /**
     * Uses the app name string resource as the title; needs App to be initialized.
     */
    public WebData(String url) {
        this(App.getInstance().getString(R.string.app_name), url);
    }


    public boolean isShowTitle() {
        return showTitle;
    }

    /**
     * Setters return this so calls chain, for example
     * WebData.newInstance(url).setFullScreen(true).setShowTitle(false).
     */
    public WebData setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public WebData setUseSystemWebView(boolean useSystemWebView) {
        this.useSystemWebView = useSystemWebView;
        return this;
    }

    public boolean isUseSystemWebView() {
        return useSystemWebView;
    }

    public WebData setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    // 建议实例化使用
    public static WebData newInstance(String url){
        return new WebData(url);
    }


    public String getUrl() {
        return this.url;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
}
