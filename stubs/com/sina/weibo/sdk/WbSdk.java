// Stand-in for the Weibo SDK 4.x entry: keeps the app's AuthInfo once installed.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static void checkInit() {
        if (authInfo == null) {
            throw new RuntimeException("please install WbSdk before use it");
        }
    }

    public static AuthInfo getAuthInfo() {
        checkInit();
        return authInfo;
    }
}
