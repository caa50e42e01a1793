// Stand-in for the QQ open SDK: hands login and share requests to the QQ app and reads its reply.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_CODE = 10100;
    // reply extras: the JSON answer, or an error code and message; no reply or one without both is a cancel
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";

    private final String appId;
    private String openId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId);
    }

    /**
     * The listener is ignored in this stub, unlike the QQ SDK, which reports the login result to
     * it; here the result reaches a listener only through handleResultData or
     * onActivityResultData.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        send(activity, "login", params);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "shareToQQ", params);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "shareToQzone", params);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "publishToQzone", params);
    }

    private void send(Activity activity, String action, Bundle params) {
        activity.startActivityForResult(new Intent(QQ_PACKAGE + "." + action).setPackage(QQ_PACKAGE)
                .putExtra("appid", appId).putExtras(params), REQUEST_CODE);
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        int errorCode = data == null ? 0 : data.getIntExtra(KEY_ERROR_CODE, 0);
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra(KEY_ERROR_MSG), response));
        } else if (response == null) {
            listener.onCancel();
        } else {
            try {
                listener.onComplete(new JSONObject(response));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, e.getMessage(), response));
            }
        }
        return true;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return requestCode == REQUEST_CODE && handleResultData(data, listener);
    }

    /**
     * The expiresIn argument is ignored in this stub, unlike the QQ SDK, which keeps the token's
     * expiry along with the token.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
