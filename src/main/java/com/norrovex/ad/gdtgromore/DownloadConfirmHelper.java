package com.norrovex.ad.gdtgromore;

import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * GDT 下载类广告的下载确认
 */
public class DownloadConfirmHelper {

    // 广告 SDK 不下载应用, 直接确认
    public static final DownloadConfirmListener DOWNLOAD_CONFIRM_LISTENER = (activity, scenes, infoUrl, callBack) -> callBack.onConfirm();
}
