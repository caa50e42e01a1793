/*
 * Banner callback base that sends printLog to a logger chosen once in the constructor. Subclasses
 * still have to supply onError and onSuccess.
 */
package com.norrovex.adbase.callback;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.helper.GNPlatform;
import com.norrovex.adbase.helper.HWPlatform;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;

/**
 * 日志交给海外(HW)或国内(GN)平台处理
 */
public abstract class BannerADCallbackImpl implements ADBannerCallback {
    private final BaseADCallback mPlatform;

    public BannerADCallbackImpl(AdParamsBuilder params) {
        // Needs the SDK builder and its helper builder to exist already, or this chain throws
        // NullPointerException. A later change to isHwApp is not seen.
        mPlatform = InitializeManager.getInstance().getSDKBuilder().getHelperBuilder().isHwApp()
                ? new HWPlatform(params) : new GNPlatform(params);
    }

    @Override
    public void printLog(LogEntry logEntry) {
        mPlatform.printLog(logEntry);
    }
}
