/*
 * Banner result callback; success delivers the loaded ADEntry with its width and height.
 */
package com.norrovex.adbase.callback;

import com.norrovex.adbase.model.ADEntry;

public interface ADBannerCallback extends BaseADCallback {

    void onError(int code, String msg);

    void onSuccess(ADEntry adEntry, int width, int height);
}
