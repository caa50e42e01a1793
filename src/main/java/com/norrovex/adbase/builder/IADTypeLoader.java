/*
 * Contract for one vendor's loader: initialize its SDK, load an ad for a position id, and release
 * a loaded ADEntry.
 */
package com.norrovex.adbase.builder;

import android.content.Context;

import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.AdParamsBuilder;

/**
 * 广告平台加载器, 由 ADVendorLoaderImpl 通过反射创建
 */
public interface IADTypeLoader {

    void initSDK(Context context, ADSDKBuilder builder);

    <Callback> void loadAD(AdParamsBuilder params, String posId, Callback callback);

    void recycleAD(ADEntry adEntry);
}
