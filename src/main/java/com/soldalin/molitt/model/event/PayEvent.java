/*
 * Carries a payment result through an event bus: whether it succeeded, a WeChat error code, the
 * result details, and caller data so a listener can tell whether the event belongs to its own
 * request.
 */
package com.soldalin.molitt.model.event;

import com.soldalin.socialshare.model.ResultParams;

/**
 * 支付结果通知事件
 */
public class PayEvent {

    public boolean isSuccess;
    public int wxErrorCode;
    public ResultParams mParams;
    public String extraData;

    public PayEvent(boolean isSuccess, ResultParams params, String extraData) {
        // Callers that have no WeChat response code get 1 recorded as wxErrorCode.
        this(isSuccess, 1, params, extraData);
    }

    public PayEvent(boolean isSuccess, int wxErrorCode,ResultParams params, String extraData) {
        this.isSuccess = isSuccess;
        mParams = params;
        this.extraData = extraData;
        this.wxErrorCode = wxErrorCode;
    }

    public boolean isExtraData(String extraData) {
        // Null-safe string match: same reference or equal non-null values. For example, null
        // against "a" returns false.
        return this.extraData == extraData || ((extraData != null && this.extraData != null) && (extraData.equals(this.extraData)));
    }
}
