/*
 * Translates WeChat SDK responses for login and mini program launch into ResultParams for the
 * caller's listener. Each method first checks the response type. When the type does not match, it
 * does nothing and does not call the listener, so a response of another kind is ignored.
 */
package com.norrovex.socialwx;

import android.app.Activity;

import com.norrovex.socialcore.callback.ResultListener;
import com.norrovex.socialcore.constant.SocialConstant;
import com.norrovex.socialcore.model.ResultParams;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class LoginHelper {

    static void parseLoginResp(Activity activity, BaseResp resp, ResultListener listener) {
        // 登录回调
        if (resp instanceof SendAuth.Resp && resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // The params start with WeChat's own error code. Denied and failure cases keep it,
            // while cancel and success overwrite it with the framework's ERR_CANCEL and ERR_OK.
            ResultParams params = ResultParams.create().setErrCode(resp.errCode);
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    // A denied login keeps ERR_AUTH_DENIED as its code and gets the refuse
                    // message.
                    params.setMsg(activity.getString(R.string.login_refuse));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    params.setErrCode(ResultParams.ReturnCode.ERR_CANCEL)
                            .setMsg(activity.getString(R.string.login_cancel));
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    params.setErrCode(ResultParams.ReturnCode.ERR_OK)
                            .putData(SocialConstant.WX_LOGIN_CODE, ((SendAuth.Resp) resp).code);
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_COMM:
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                // Send failure, communication error, unsupported and any unknown code all get the
                // same failure message.
                default:
                    params.setMsg(activity.getString(R.string.login_fail));
                    break;
            }
            listener.onResult(params);
        }
    }

    /**
     * mini program
     */
    static void parseMiniProgramResp(Activity activity, BaseResp resp, ResultListener listener) {
        // Unlike login, the error code and error string are passed through as WeChat sends them,
        // with no mapping to ReturnCode.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // The type constant alone decides the cast, so a response of this type must be a
            // WXLaunchMiniProgram.Resp.
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            ResultParams params = ResultParams.create()
                    .setErrCode(launchMiniProgramResp.errCode)
                    .setMsg(launchMiniProgramResp.errStr);
            // extMsg, openId and transaction are added for every launch response, success or not.
            params.putData(SocialConstant.WX_MINI_EXTMSG, launchMiniProgramResp.extMsg)
                    .putData(SocialConstant.WX_MINI_OPENID, launchMiniProgramResp.openId)
                    .putData(SocialConstant.WX_MINI_TRANSACTION, launchMiniProgramResp.transaction);
            listener.onResult(params);
        }
    }

}
