/*
 * Loads dialog-style interstitial ads through a strategy over the dialog ad-unit ids, falling back
 * to the next id whenever a vendor load fails. The sync and async entry points differ only in how
 * the strategy hands over its entry; both pass it to loadAd, which stores it on the params builder
 * and starts the vendor load with a banner-style callback. The anonymous callback keeps the sync
 * or async mode, so retries go back through the same entry point, and the strategy index is reset
 * once a final result has been reported.
 */
package com.norrovex.adbase.loader;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.BannerADCallbackImpl;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.ADVendorEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.strategy.BaseStrategy;
import com.norrovex.adbase.strategy.IADStrategy;
import com.norrovex.adbase.util.ADLog;

/**
 * 插屏对话框广告加载类
 */
public class ADDialogLoader extends BaseLoader {

    /**
     * Reused across attempts; each attempt replaces its vendor entry before the vendor load.
     */
    private final AdParamsBuilder mAdParamsBuilder;

    /**
     * Reads the dialog ids from InitializeManager once, when the loader is built; the strategy's
     * index tracks which id is being tried.
     */
    private final IADStrategy mStrategy
            = new BaseStrategy(InitializeManager.getInstance().getDialogIdsEntry());

    public ADDialogLoader(AdParamsBuilder builder) {
        mAdParamsBuilder = builder;
    }

    /**
     * 同步加载广告
     *
     * @param loader   广告加载器
     * @param isSwitch 是否切换 Id 广告进行加载
     * @param callback 广告回调
     */
    public void loadDialogAD(ADVendorLoaderImpl loader, boolean isSwitch,
            ADBannerCallback callback) {
        // isSwitch is true only on a retry from onError; the first call uses the caller's value.
        ADVendorEntry entry = mStrategy.switchNext(isSwitch);
        loadAd(false, loader, callback, entry);
    }

    /**
     * 异步加载广告
     *
     * @param loader   广告加载器
     * @param isSwitch 是否切换 Id 广告进行加载
     * @param callback 广告回调
     */
    public void loadDialogADAsync(ADVendorLoaderImpl loader, boolean isSwitch,
            ADBannerCallback callback) {
        // The entry arrives through the strategy's callback; isAsync true makes a failed attempt
        // retry through this method again.
        mStrategy.switchNextAsync(isSwitch,
                entry -> loadAd(true, loader, callback, entry));
    }

    private void loadAd(boolean isAsync, ADVendorLoaderImpl loader,
            ADBannerCallback callback, ADVendorEntry entry) {
        // The caller gets CODE_AD_NULL when there is no id entry or no vendor loader, and the
        // index is reset for the next request.
        if (entry == null || loader == null) {
            if (callback != null) {
                callback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
            }
            mStrategy.resetIndex();
            ADLog.e("load dialog failed, cause ADVendorEntry is null, maybe has not ids configuration");
            return;
        }
        // Set before the vendor call, since both the vendor load and BannerADCallbackImpl get this
        // same params builder.
        mAdParamsBuilder.setADVendorEntry(entry);
        loader.loadVendorAD(mAdParamsBuilder, entry.getVendorType(),
                entry.getPosId(), new BannerADCallbackImpl(mAdParamsBuilder) {
                    @Override
                    public void onError(int errorCode, String msg) {
                        // Failures with ids left trigger another attempt instead of a report, so
                        // earlier vendor errors never reach the caller.
                        if (mStrategy.isTryIdsAvailable()) {
                            if (isAsync) {
                                loadDialogADAsync(loader, true, callback);
                            } else {
                                loadDialogAD(loader, true, callback);
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.onError(errorCode, msg);
                        }
                        // Only the last failure reaches the caller, and resetting afterwards keeps
                        // the next request from starting at the exhausted position.
                        mStrategy.resetIndex();
                    }

                    @Override
                    public void onSuccess(ADEntry adEntry, int width, int height) {
                        if (callback != null) {
                            callback.onSuccess(adEntry, width, height);
                        }
                        // A success also resets the strategy, so the next dialog request starts
                        // again at its starting entry.
                        mStrategy.resetIndex();
                    }

                    @Override
                    public void printLog(LogEntry entry) {
                        // Keeps the base log behaviour and also forwards each log entry to the
                        // caller's callback.
                        super.printLog(entry);
                        if (callback != null) {
                            callback.printLog(entry);
                        }
                    }
                });
    }
}
