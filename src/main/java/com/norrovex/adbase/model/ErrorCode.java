/*
 * Negative error codes for ad loading failures, plus the timeout message. As static final
 * constants they are inlined into callers at compile time.
 */
package com.norrovex.adbase.model;

/**
 * 广告错误码
 */
public class ErrorCode {
    public static final int CODE_PARAMS_NULL = -1;
    public static final int CODE_AD_NULL = -2;
    public static final int CODE_TIMEOUT = -3;
    public static final int CODE_NOT_SUPPORT = -4;
    public static final String CODE_TIMEOUT_MSG = "load ad timeout";
}
