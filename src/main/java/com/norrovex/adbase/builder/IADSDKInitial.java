/*
 * Entry point that starts the ad SDK from an Application and a prepared ADSDKBuilder.Builder.
 */
package com.norrovex.adbase.builder;

import android.app.Application;

/**
 * 广告 SDK 初始化入口
 */
public interface IADSDKInitial {

    void init(Application application, ADSDKBuilder.Builder builder);
}
