/*
 * Turns QQ SDK callbacks into ResultParams for a ResultListener. parseLoginResp reads a successful
 * login reply, and AbsUiListener supplies the cancel, warning and error handling shared by
 * PlatformQQ's anonymous subclasses, leaving each subclass to define onComplete.
 */
package com.norrovex.socialqq;

import android.app.Activity;

import com.norrovex.socialcore.callback.ResultListener;
import com.norrovex.socialcore.constant.SocialConstant;
import com.norrovex.socialcore.model.ResultParams;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {
    /**
     * Each failure path (null response, empty object, missing or mistyped key) reports the
     * login_fail text without setting an error code. Only a reply with openid, access_token and an
     * integer expires_in yields ERR_OK together with those three values.
     */
    static void parseLoginResp(Activity activity, Object response, ResultListener listener) {
        ResultParams resultParams = ResultParams.create();
        String fail = activity.getString(R.string.login_fail);
        if (null == response) {
            listener.onResult(resultParams.setMsg(fail));
            return;
        }
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.length() == 0) {
            listener.onResult(resultParams.setMsg(fail));
            return;
        }

        try {
            String openId = jsonObject.getString("openid");
            String accessToken = jsonObject.getString("access_token");
            int expiresIn = jsonObject.getInt("expires_in");

            listener.onResult(resultParams
                    .setErrCode(ResultParams.ReturnCode.ERR_OK)
                    .putData(SocialConstant.QQ_LOGIN_ID, openId)
                    .putData(SocialConstant.QQ_LOGIN_TOKEN, accessToken)
                    .putData(SocialConstant.QQ_LOGIN_EXPIRES_IN, expiresIn));
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onResult(resultParams.setMsg(fail));
        }
    }


    /**
     * isShare selects share or login wording for the cancel and failure messages; the strings are
     * resolved once, at construction, from the given activity.
     */
    abstract static class AbsUiListener implements IUiListener {
        private ResultListener listener;

        private String cancelStr;

        private String failStr;

        private Activity activity;

        AbsUiListener(Activity activity, ResultListener listener, boolean isShare) {
            this.activity = activity;
            this.listener = listener;
            cancelStr = activity.getString(isShare ? R.string.share_cancel : R.string.login_cancel);
            failStr = activity.getString(isShare ? R.string.share_fail : R.string.login_fail);
        }

        @Override
        public void onCancel() {
            listener.onResult(ResultParams.create()
                    .setErrCode(ResultParams.ReturnCode.ERR_CANCEL)
                    .setMsg(cancelStr));
        }

        /**
         * Passes the SDK warning code through as the error code, along with the failure text.
         */
        @Override
        public void onWarning(int i) {
            listener.onResult(ResultParams.create()
                    .setErrCode(i)
                    .setMsg(failStr));
        }

        /**
         * Reports the SDK's own errorCode rather than a ReturnCode constant.
         */
        @Override
        public void onError(UiError uiError) {
            listener.onResult(ResultParams.create()
                    .setErrCode(uiError.errorCode)
                    .setMsg(failStr));
        }
    }
}
