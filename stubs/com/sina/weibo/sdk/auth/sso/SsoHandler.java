// Stand-in for the Weibo SDK 4.x sign-in: asks the Weibo app for a token and reads its reply.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    public static final int REQUEST_CODE = 32973;
    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always sends the sign-in to the Weibo app by intent; the Weibo SDK falls back to a web
     * sign-in page when that app is missing, which this stub never does.
     */
    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        AuthInfo authInfo = WbSdk.getAuthInfo();
        activity.startActivityForResult(new Intent("com.sina.weibo.action.AUTH").setPackage("com.sina.weibo")
                .putExtra("appKey", authInfo.appKey).putExtra("redirectUri", authInfo.redirectUrl)
                .putExtra("scope", authInfo.scope), REQUEST_CODE);
    }

    // Weibo's reply: uid, access_token and expires_in, or error_code and error
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.cancel();
        } else if (data.hasExtra("error")) {
            listener.onFailure(new WbConnectErrorMessage(data.getStringExtra("error_code"), data.getStringExtra("error")));
        } else {
            listener.onSuccess(new Oauth2AccessToken(data.getStringExtra("uid"), data.getStringExtra("access_token"),
                    data.getLongExtra("expires_in", 0)));
        }
    }
}
