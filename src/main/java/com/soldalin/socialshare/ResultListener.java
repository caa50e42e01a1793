package com.soldalin.socialshare;

import com.soldalin.socialshare.model.ResultParams;

/**
 * Failures carry their message in the error string of resultParams.
 */
public interface ResultListener {


    /**
     * @param result true成功，false为失败
     * @param resultParams 登录成功时id为openId，token为access_token
     */
    void onResult(boolean result, ResultParams resultParams);
}
