/*
 * Holds one type loader per vendor type and routes ad loading and recycling to it. initSDK has to
 * run first: it builds each configured vendor's loader by reflection, initialises it and registers
 * it in adMap. loadVendorAD and recycleAD only look loaders up there. Load failures become
 * CODE_NOT_SUPPORT errors on the caller's callback, so the per-format loaders treat an unusable
 * vendor like any failed id. Recycle failures are only logged.
 */
package com.norrovex.adbase.loader;

import android.content.Context;

import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.IADTypeLoader;
import com.norrovex.adbase.builder.IVendor;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.callback.BaseADCallback;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;
import com.norrovex.adbase.util.MsgUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 类名称: ADVendorLoaderImpl.java <br/>
 * 处理 SDK 初始化、广告加载和广告回收工作。
 */
public class ADVendorLoaderImpl implements IADVendorLoader{

    /**
     * Keyed by vendor type; a duplicate type in the builder replaces the earlier loader, and a
     * type never initialised has no entry.
     */
    private Map<ADVendorType, IADTypeLoader> adMap = new HashMap<>();

    /**
     * 确保在使用广告 sdk 之前，初始化 SDK
     */
    @Override
    public void initSDK(Context context, ADSDKBuilder builder) {
        // A null builder leaves the map as it was.
        if (builder == null) {
            return;
        }
        IVendor[] vendorEntries = builder.getVendors();
        for (IVendor vendor : vendorEntries) {
            try {
                @SuppressWarnings("unchecked")
                Class<IADTypeLoader> loaderClass = (Class<IADTypeLoader>) Class.forName(ADVendorType.getADVendorClassName(vendor.getVendorType()));
                IADTypeLoader typeLoader = loaderClass.newInstance();
                typeLoader.initSDK(context, builder);
                // Registered only after its own initSDK returns, so a loader whose init throws is
                // never put in the map.
                adMap.put(vendor.getVendorType(), typeLoader);
            } catch (Exception exception) {
                ADLog.e("请在模块中依赖 " + (vendor != null ? vendor.getVendorType() : "vendor is null")
                        + " SDK 以保证广告 SDK 正常初始化 : " + MsgUtils.getError(exception));
                // Any failure ends the loop by throwing, so vendors after the failing one are not
                // initialised.
                throw new RuntimeException("please dependency " + vendor.getVendorType() + " sdk module");
            }
        }
    }

    /**
     * 加载第三方平台的广告
     */
    @Override
    public <Callback extends BaseADCallback> void loadVendorAD(
            final AdParamsBuilder params,
            final ADVendorType vendorType,
            final String posId,
            final Callback callback
    ) {
        try {
            // An uninitialised or null vendor type gives a null map lookup. That exception is
            // logged and reported to callback as an error, so the loader can try its next id.
            adMap.get(vendorType).loadAD(params, posId, callback);
        } catch (Exception e) {
            if (vendorType == null) {
                ADLog.e("loadAD() method failed : ADVendorType is null or ADVendorType is wrong");
            } else {
                ADLog.e(vendorType.getVendor() + " loadAD() method failed : " + MsgUtils.getError(e));
            }
            // The message comes from the caught exception and is passed unchanged to the callback.
            String msg = MsgUtils.getError(e);
            // Only the first matching callback type is told. A callback of none of these four
            // types gets no error, only the log line.
            if (callback instanceof ADBannerCallback) {
                ((ADBannerCallback) callback).onError(ErrorCode.CODE_NOT_SUPPORT, msg);
            } else if (callback instanceof ADVideoCallback) {
                ((ADVideoCallback) callback).onError(ErrorCode.CODE_NOT_SUPPORT, msg);
            } else if (callback instanceof ADInsertCallback) {
                ((ADInsertCallback) callback).onError(ErrorCode.CODE_NOT_SUPPORT, msg);
            } else if (callback instanceof ADSplashCallback) {
                ((ADSplashCallback) callback).onError(ErrorCode.CODE_NOT_SUPPORT, msg);
            }
        }
    }

    /**
     * 回收广告
     */
    @Override
    public void recycleAD(ADEntry adEntry) {
        // A null entry is ignored.
        if (adEntry == null) return;
        try {
            ADVendorType vendorType = adEntry.getVendorType();
            adMap.get(vendorType).recycleAD(adEntry);
        } catch (Exception e) {
            // Errors here are logged and not rethrown to the caller.
            ADLog.e(adEntry.getVendorType() + " recycleAD() method failed : " + MsgUtils.getError(e));
        }
    }
}
