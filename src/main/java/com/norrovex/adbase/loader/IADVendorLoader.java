/*
 * Vendor-agnostic loader contract. Unlike IADTypeLoader, loadVendorAD takes the target vendor type
 * explicitly and bounds the callback to BaseADCallback, so implementations can log through
 * printLog.
 */
package com.norrovex.adbase.loader;

import android.content.Context;

import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.callback.BaseADCallback;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.type.ADVendorType;

/**
 * 处理 SDK 初始化、广告加载和广告回收
 */
public interface IADVendorLoader {

    void initSDK(Context context, ADSDKBuilder builder);

    <Callback extends BaseADCallback> void loadVendorAD(AdParamsBuilder params, ADVendorType vendorType,
                                                        String posId, Callback callback);

    void recycleAD(ADEntry adEntry);
}
