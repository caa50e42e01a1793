/*
 * Insert ad result: either an error code and message, or plain success.
 */
package com.norrovex.adbase.callback;

public interface ADInsertCallback extends BaseADCallback {

    void onError(int code, String msg);

    void onSuccess();
}
