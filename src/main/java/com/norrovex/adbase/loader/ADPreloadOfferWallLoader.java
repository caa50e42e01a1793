/*
 * Loads offer-wall ads in two stages. The preload walks the strategy's configured ids until a
 * vendor loads or none remain. The later render reloads the last chosen entry and forwards every
 * result to the caller. The strategy is built from the offer-wall ids entry when the loader is
 * created. mCurrentVendorEntry links the two stages, so renderOfferWallAD only has an entry to use
 * after a preload has picked one.
 */
package com.norrovex.adbase.loader;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.OfferWallADCallbackImpl;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.ADVendorEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.strategy.BaseStrategy;
import com.norrovex.adbase.strategy.IADStrategy;
import com.norrovex.adbase.util.ADLog;

/**
 * 类名称: ADPreloadOfferWallLoader.java <br/>
 */
@SuppressWarnings("unused")
public class ADPreloadOfferWallLoader extends BaseLoader {

    /**
     * Swapped by init without touching the strategy or the current entry, so a later render uses
     * the new params with the entry chosen earlier.
     */
    private AdParamsBuilder mAdParamsBuilder;
    private final IADStrategy mStrategy = new BaseStrategy(InitializeManager.getInstance().getOfferWallIdsEntry());
    /**
     * Set by each preload attempt, including to null when the strategy returns no entry; read by
     * renderOfferWallAD.
     */
    private ADVendorEntry mCurrentVendorEntry;

    public ADPreloadOfferWallLoader(AdParamsBuilder params) {
        this.mAdParamsBuilder = params;
    }

    /**
     * 更新广告参数
     */
    public void init(AdParamsBuilder params) {
        this.mAdParamsBuilder = params;
    }

    /**
     * 预加载积分墙广告
     *
     * @param isNext 是否需要获取下一个 AdIds
     */
    public void loadPreloadOfferWallAD(final ADVendorLoaderImpl vendorLoader, boolean isNext, final ADBannerCallback loadCallback) {
        // isNext tells the strategy whether to move on to the next id; retries started from
        // onError always pass true.
        ADVendorEntry adEntry = mStrategy.switchNext(isNext);
        mCurrentVendorEntry = adEntry;
        preloadAd(false, vendorLoader, loadCallback);
    }

    public void loadPreloadOfferWallADAsync(final ADVendorLoaderImpl vendorLoader, boolean isNext, final ADBannerCallback loadCallback) {
        // The entry arrives through a callback, so the field is only updated, and the load only
        // starts, once the strategy delivers it.
        mStrategy.switchNextAsync(isNext, adEntry -> {
            mCurrentVendorEntry = adEntry;
            preloadAd(true, vendorLoader, loadCallback);
        });
    }

    private void preloadAd(boolean isAsync, final ADVendorLoaderImpl vendorLoader, final ADBannerCallback loadCallback) {
        // A missing entry or loader ends the chain: the caller gets CODE_AD_NULL and the index is
        // reset so the next preload starts over.
        if (mCurrentVendorEntry == null || vendorLoader == null) {
            if (loadCallback != null) loadCallback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
            mStrategy.resetIndex();
            ADLog.e("load dialog failed, cause ADVendorEntry is null, maybe has not ids configuration");
            return;
        }
        // The chosen entry is put on the params before the vendor call because the callback below
        // is built from the same builder.
        mAdParamsBuilder.setADVendorEntry(mCurrentVendorEntry);
        vendorLoader.loadVendorAD(mAdParamsBuilder, mCurrentVendorEntry.getVendorType(), mCurrentVendorEntry.getPosId(), new OfferWallADCallbackImpl(mAdParamsBuilder) {

            @Override
            public void onError(int code, String msg) {
                // While the strategy still reports ids to try, the same entry point is called
                // again with isNext true and the same callback. If id one fails, id two is tried,
                // and so on. isAsync keeps every retry on the sync or async path the chain started
                // on.
                if (mStrategy.isTryIdsAvailable()) {
                    // 处理异步获取 AdIds 的情况
                    if (isAsync) {
                        loadPreloadOfferWallADAsync(vendorLoader, true, loadCallback);
                        return;
                    }
                    loadPreloadOfferWallAD(vendorLoader, true, loadCallback);
                    return;
                }

                // With no ids left, the caller sees the error for the first time, carrying the
                // last vendor's code and message.
                if (loadCallback != null) loadCallback.onError(code, msg);
                mStrategy.resetIndex();
            }

            @Override
            public void onSuccess(ADEntry adEntry, int width, int height) {
                // A successful preload resets the strategy and does not notify loadCallback;
                // renderOfferWallAD forwards success to its own callback.
                mStrategy.resetIndex();
            }

            @Override
            public void printLog(LogEntry logEntry) {
                // Logs go to the base implementation first and are then mirrored to the caller.
                super.printLog(logEntry);
                if (loadCallback != null) loadCallback.printLog(logEntry);
            }
        });
    }

    public void renderOfferWallAD(ADVendorLoaderImpl vendorLoader, final ADBannerCallback loadCallback) {
        // Unlike preload, a missing entry here reports CODE_AD_NULL without resetting the strategy
        // index.
        if (mCurrentVendorEntry == null || vendorLoader == null) {
            if (loadCallback != null) loadCallback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
            ADLog.e("load dialog failed, cause ADVendorEntry is null, maybe has not ids configuration");
            return;
        }
        mAdParamsBuilder.setADVendorEntry(mCurrentVendorEntry);
        // Render makes a single attempt with the stored entry: error and success go straight to
        // the caller with no retry.
        vendorLoader.loadVendorAD(mAdParamsBuilder, mCurrentVendorEntry.getVendorType(), mCurrentVendorEntry.getPosId(), new OfferWallADCallbackImpl(mAdParamsBuilder) {

            @Override
            public void onError(int code, String msg) {
                if (loadCallback != null) loadCallback.onError(code, msg);
            }

            @Override
            public void onSuccess(ADEntry adEntry, int width, int height) {
                if (loadCallback != null) loadCallback.onSuccess(adEntry, width, height);
            }

            @Override
            public void printLog(LogEntry logEntry) {
                super.printLog(logEntry);
                if (loadCallback != null) loadCallback.printLog(logEntry);
            }
        });
    }
}
