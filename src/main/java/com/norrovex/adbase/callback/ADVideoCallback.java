/*
 * Video ad result callback. onSuccess says whether the reward applies, and abortAD can reject an
 * ad once it has loaded.
 */
package com.norrovex.adbase.callback;

import com.norrovex.adbase.model.AdParamsBuilder;

public interface ADVideoCallback extends BaseADCallback {

    void onError(int code, String msg);

    void onSuccess(boolean isReward);

    /**
     * 广告加载后调用, 返回 true 则丢弃该广告
     */
    boolean abortAD(AdParamsBuilder params);
}
