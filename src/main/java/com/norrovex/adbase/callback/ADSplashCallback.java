/*
 * Splash ad result: either an error code and message, or plain success.
 */
package com.norrovex.adbase.callback;

public interface ADSplashCallback extends BaseADCallback {

    void onError(int code, String msg);

    void onSuccess();
}
