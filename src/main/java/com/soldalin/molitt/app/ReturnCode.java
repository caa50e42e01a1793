/*
 * Integer result codes that helpers return to report success, failure and specific errors.
 */
package com.soldalin.molitt.app;

public class ReturnCode {
    /** 已失败 未与后台协议的值*/
    public static final int CODE_FAIL = -1;
    /** 服务器错误 */
    public static final int CODE_ERROR_UNKNOWN = -90000;
    public static final int CODE_SUCCESS = 1;
    /** token 失效*/
    public static final int CODE_TOKEN_TIMEOUT = 1001;
    /** 无网络 */
    public static final int CODE_ERROR_NETWORK = -90001;

    public static final int CODE_MUSIC_SIZE_ERROR = -2000;

    public static final int CODE_ERROR_UPLOAD_IMAGE = -9999;



    /** 数据为空错误 */
    public static final int CODE_ERROR_EMPTY = CODE_ERROR_NETWORK-3;
}
