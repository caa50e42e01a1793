/*
 * Loads a splash ad by asking the strategy for a vendor entry and, on each failure, moving to the
 * next id until one loads or none remain. No entry is kept between attempts. Each one is passed
 * straight into loadAd, which sets it on the shared params builder and calls the vendor loader.
 * Success and the final error both go to the caller and reset the strategy index, so a new load
 * can start from the first id again.
 */
package com.norrovex.adbase.loader;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.callback.SplashADCallbackImpl;
import com.norrovex.adbase.model.ADVendorEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.strategy.BaseStrategy;
import com.norrovex.adbase.strategy.IADStrategy;
import com.norrovex.adbase.util.ADLog;

/**
 * 类名称: ADSplashLoader.java <br/>
 */
@SuppressWarnings("unused")
public class ADSplashLoader extends BaseLoader {

    /**
     * The same builder receives each attempt's entry, overwriting the one before.
     */
    private final AdParamsBuilder mAdParamsBuilder;
    private final IADStrategy mStrategy = new BaseStrategy(InitializeManager.getInstance().getSplashIdsEntry());

    public ADSplashLoader(AdParamsBuilder params) {
        this.mAdParamsBuilder = params;
    }

    /**
     * 加载开屏广告
     *
     * @param isNext 是否需要加载下一个 vendor
     */
    public void loadSplashAD(final ADVendorLoaderImpl vendorLoader, boolean isNext, final ADSplashCallback loadCallback) {
        ADVendorEntry adEntry = mStrategy.switchNext(isNext);
        // A fresh load passes the caller's isNext; retries from onError pass true.
        loadAd(false, vendorLoader, loadCallback, adEntry);
    }

    public void loadSplashADAsync(ADVendorLoaderImpl vendorLoader, boolean isNext, final ADSplashCallback loadCallback) {
        // The load waits until the strategy delivers an entry through the lambda.
        mStrategy.switchNextAsync(isNext, adEntry -> loadAd(true, vendorLoader, loadCallback, adEntry));
    }

    private void loadAd(boolean isAsync, final ADVendorLoaderImpl vendorLoader, final ADSplashCallback loadCallback, ADVendorEntry adEntry) {
        // A null entry or loader reports CODE_AD_NULL to the caller and resets the index.
        if (adEntry == null || vendorLoader == null) {
            if (loadCallback != null) loadCallback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
            mStrategy.resetIndex();
            ADLog.e("load splash failed, cause ADVendorEntry is null, maybe has not ids configuration");
            return;
        }
        mAdParamsBuilder.setADVendorEntry(adEntry);
        vendorLoader.loadVendorAD(mAdParamsBuilder, adEntry.getVendorType(), adEntry.getPosId(), new SplashADCallbackImpl(mAdParamsBuilder) {
            @Override
            public void onError(int code, String msg) {
                // Failed attempts stay hidden from the caller while the strategy reports ids to
                // try; each retry keeps the sync or async path of the first call.
                if (mStrategy.isTryIdsAvailable()) {
                    // 处理异步获取 AdIds 的情况
                    if (isAsync) {
                        loadSplashADAsync(vendorLoader, true, loadCallback);
                        return;
                    }
                    loadSplashAD(vendorLoader, true, loadCallback);
                    return;
                }

                // 如果没有更多 Ids, 则直接抛出错误
                if (loadCallback != null) loadCallback.onError(code, msg);
                mStrategy.resetIndex();
            }

            @Override
            public void onSuccess() {
                if (loadCallback != null) loadCallback.onSuccess();
                mStrategy.resetIndex();
            }

            @Override
            public void printLog(LogEntry logEntry) {
                // Logs go to the base implementation first and then to the caller, for every
                // attempt in the chain.
                super.printLog(logEntry);
                if (loadCallback != null) loadCallback.printLog(logEntry);
            }
        });
    }
}
