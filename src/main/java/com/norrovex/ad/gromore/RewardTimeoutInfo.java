/*
 * Bundles a reward ad with its ad info and the caller's video callback.
 */
package com.norrovex.ad.gromore;

import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.norrovex.adbase.callback.ADVideoCallback;

/**
 * 打包类
 */
public class RewardTimeoutInfo {

    public GromoreADInfo adInfo;
    public ADVideoCallback callback;
    public GMRewardAd ttRewardAd;
}
