/*
 * Builds WeChat payment requests from PayParams and turns payment responses into ResultParams, in
 * the same pattern as the login parser. The request carries an app id supplied by the caller. The
 * response parser ignores anything that is not a PayResp of the pay command type.
 */
package com.norrovex.socialwx;

import android.app.Activity;

import com.norrovex.socialcore.callback.ResultListener;
import com.norrovex.socialcore.model.PayParams;
import com.norrovex.socialcore.model.ResultParams;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class PayHelper {

    static void parsePayResp(Activity activity, BaseResp resp, ResultListener listener) {
        if (resp instanceof PayResp && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The raw WeChat code is kept for errors and replaced by ERR_OK or ERR_CANCEL for
            // success and cancel.
            ResultParams params = ResultParams.create().setErrCode(resp.errCode);
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK: {
                    // Success carries no message and no data.
                    params.setErrCode(ResultParams.ReturnCode.ERR_OK);
                    break;
                }
                case BaseResp.ErrCode.ERR_USER_CANCEL: {
                    params.setErrCode(ResultParams.ReturnCode.ERR_CANCEL).setMsg(activity.getString(R.string.pay_cancel));
                    break;
                }
                case BaseResp.ErrCode.ERR_COMM:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                // Communication errors, send failures and every unlisted code share the pay
                // failure message.
                default: {
                    params.setMsg(activity.getString(R.string.pay_fail));
                    break;
                }
            }
            listener.onResult(params);
        }
    }

    /**
     * Copies the payment fields unchanged; appId comes from the argument, which PlatformWX fills
     * with its configured id, not from payParams.
     */
    static PayReq createWXPayReq(PayParams payParams, String appId) {
        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = payParams.partnerid;
        request.prepayId = payParams.prepayId;
        request.packageValue = payParams.packageName;
        request.nonceStr = payParams.noncestr;
        request.timeStamp = payParams.timestamp;
        request.sign = payParams.sign;
        return request;
    }
}
