/*
 * Gson model of an update offer plus local download progress. The server fields give the download
 * URL, dialog texts, MD5 and flags. percent and status have no SerializedName and are changed
 * through setters as a download proceeds.
 */
package com.soldalin.molitt.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.soldalin.molitt.R;
import com.soldalin.molitt.app.App;

public class Version {

    @SerializedName("url")
    public String downUrl;

    @SerializedName("title")
    public String title;

    @SerializedName("confirmText")
    public String confirmText;

    @SerializedName("cancelText")
    public String cancelText;

    @SerializedName("forceUpdate")
    public int forceUpdate;

    @SerializedName("md5")
    public String md5;

    @SerializedName("infoCode")
    public String infoCode; // 引导code，加载对应引导文案

    @SerializedName("needWifi")
    public int needWifi;

    @SerializedName("completeText")
    public String completeText;


    public long percent;

    /**
     * Starts at INIT. isStatus compares by reference, which holds for enum constants.
     */
    public DownloadStatus status = DownloadStatus.INIT;

    public void setPercent(long percent) {
        this.percent = percent;
    }


    public void setStatus(DownloadStatus status) {
        this.status = status;
    }


    public boolean isStatus(DownloadStatus status) {
        return this.status == status;
    }


    /**
     * Any nonzero needWifi counts as true, but isForce needs exactly 1, so forceUpdate 2 is not
     * forced.
     */
    public boolean needWifi() {
        return needWifi != 0;
    }

    public boolean isForce() {
        return forceUpdate == 1;
    }


    /**
     * Uses the server's completeText when it is non-empty, otherwise the localized
     * download-success string.
     */
    public String getCompleteText() {
        return !TextUtils.isEmpty(completeText) ? completeText :  App.getInstance().getString(R.string.dialog_download_version_success);
    }

    public enum DownloadStatus {
        INIT,
        DOING,
        DONE
    }

}
