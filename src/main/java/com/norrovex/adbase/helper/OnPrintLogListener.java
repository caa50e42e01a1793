package com.norrovex.adbase.helper;

import java.util.Map;

/**
 * 云写日志接口回调
 */
public interface OnPrintLogListener {

    /**
     * 云写日志成功回调
     *
     * @param logName       日志名称
     * @param printedParams 已打印的日志参数
     */
    void onLogListener(String logName, Map<String, String> printedParams);

    /**
     * 云写日志失败回调
     *
     * @param errorCode 写日志错误代码
     * @param msg       错误信息
     */
    void onErrorListener(int errorCode, String msg);
}
