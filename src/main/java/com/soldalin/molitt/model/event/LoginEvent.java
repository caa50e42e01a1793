/*
 * Carries the result of a login through an event bus: whether it succeeded, the result details,
 * the platform used, and caller data for matching the event to its request.
 */
package com.soldalin.molitt.model.event;

import com.soldalin.socialshare.base.Platform;
import com.soldalin.socialshare.model.ResultParams;

/**
 * 登陆结果通知事件
 */
public class LoginEvent {
    public boolean isLoginSuccess;
    public ResultParams mParams;
    public Platform mPlatform;
    public String extraData;
    public LoginEvent(boolean isLoginSuccess, ResultParams params, Platform platform, String extraData) {
        this.isLoginSuccess = isLoginSuccess;
        mParams = params;
        mPlatform = platform;
        this.extraData = extraData;
    }

    public boolean isExtraData(String extraData) {
        // Returns true when both strings are the same reference (including both null) or both are
        // non-null and equal. A null paired with a non-null value returns false.
        return this.extraData == extraData || ((extraData != null && this.extraData != null) && (extraData.equals(this.extraData)));
    }
}
