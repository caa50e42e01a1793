package com.norrovex.ad.gdtgromore;

import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * GDT 下载类广告的下载确认
 */
public class DownloadConfirmHelper {

    // 下载类广告的二次确认: 直接确认下载
    public static final DownloadConfirmListener DOWNLOAD_CONFIRM_LISTENER = (activity, scenes, infoUrl, callBack) -> callBack.onConfirm();
}
