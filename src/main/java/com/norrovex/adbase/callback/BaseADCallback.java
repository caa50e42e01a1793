/*
 * Logging hook that every callback interface here extends; each implementation decides where a
 * LogEntry goes.
 */
package com.norrovex.adbase.callback;

import com.norrovex.adbase.model.LogEntry;

/**
 * 广告回调基类: 日志
 */
public interface BaseADCallback {

    void printLog(LogEntry logEntry);
}
