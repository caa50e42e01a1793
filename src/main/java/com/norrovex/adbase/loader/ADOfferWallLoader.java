/*
 * Loads one offer wall banner by trying the configured offer wall ids in turn until a vendor load
 * succeeds or the strategy reports no more ids to try. Both public methods get an ADVendorEntry
 * from the strategy and pass it to loadAd. The vendor callback that loadAd creates calls the same
 * public method again with isNext true after each failure. resetIndex is called on final success,
 * on final failure and when the entry or loader is missing.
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

public class ADOfferWallLoader extends BaseLoader {

    /**
     * Built once per loader from InitializeManager's offer wall ids, so its position carries over
     * between retries of one request.
     */
    private final IADStrategy mStrategy;
    private final AdParamsBuilder mAdParamsBuilder;

    public ADOfferWallLoader(AdParamsBuilder adParamsBuilder) {
        mStrategy = new BaseStrategy(InitializeManager.getInstance().getOfferWallIdsEntry());
        mAdParamsBuilder = adParamsBuilder;
    }

    public void loadOfferWallAD(final ADVendorLoaderImpl loader, final boolean isNext, final ADBannerCallback adCallback) {
        ADVendorEntry tryIdsEntry = mStrategy.switchNext(isNext);
        // isNext is false on the first call; retries from onError pass true.
        loadAd(false, loader, adCallback, tryIdsEntry);
    }

    public void loadOfferWallADAsync(final ADVendorLoaderImpl loader, final boolean isNext, final ADBannerCallback adCallback) {
        // The entry arrives in the lambda, so loadAd runs whenever the strategy delivers it,
        // possibly after this method has returned.
        mStrategy.switchNextAsync(isNext, adVendorEntry -> loadAd(true, loader, adCallback, adVendorEntry));
    }

    private void loadAd(final boolean isAsync, final ADVendorLoaderImpl loader, final ADBannerCallback adCallback, final ADVendorEntry tryIdsEntry) {
        // A missing entry (no ids configured) or a missing loader is reported as CODE_AD_NULL.
        if (tryIdsEntry == null || loader == null) {
            if (adCallback != null) {
                adCallback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
            }
            mStrategy.resetIndex();
            ADLog.e("load dialog failed, cause ADVendorEntry is null, maybe has not ids configuration");
        } else {
            // The builder records the vendor entry being tried. The same builder is then given to
            // both the vendor loader and OfferWallADCallbackImpl.
            mAdParamsBuilder.setADVendorEntry(tryIdsEntry);
            loader.loadVendorAD(mAdParamsBuilder, tryIdsEntry.getVendorType(), tryIdsEntry.getPosId(), new OfferWallADCallbackImpl(mAdParamsBuilder) {
                @Override
                public void onError(int errorCode, String message) {
                    // try the next configured id before reporting the failure
                    if (mStrategy.isTryIdsAvailable()) {
                        // Each retry keeps the sync or async mode of the original request.
                        if (isAsync) {
                            loadOfferWallADAsync(loader, true, adCallback);
                        } else {
                            loadOfferWallAD(loader, true, adCallback);
                        }
                    } else {
                        if (adCallback != null) {
                            adCallback.onError(errorCode, message);
                        }
                        mStrategy.resetIndex();
                    }
                }

                @Override
                public void onSuccess(ADEntry entry, int feedWidth, int feedHeight) {
                    if (adCallback != null) {
                        adCallback.onSuccess(entry, feedWidth, feedHeight);
                    }
                    mStrategy.resetIndex();
                }

                @Override
                public void printLog(LogEntry logEntry) {
                    // super.printLog runs first, and then the log is forwarded to the caller's
                    // callback when one was given.
                    super.printLog(logEntry);
                    if (adCallback != null) {
                        adCallback.printLog(logEntry);
                    }
                }
            });
        }
    }
}
