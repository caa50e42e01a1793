/*
 * Preloads a dialog banner in two steps. First, the preload load tries the configured dialog ids
 * until a vendor load succeeds, and it remembers that entry. Second, renderDialogAD loads again
 * from the remembered entry and reports the result to the render caller. A preload success is
 * recorded only in mPreloadSuccess, which ADLoader checks before rendering, so the preload caller
 * hears only errors and logs. mCurrentVendorEntry is shared by both steps, and init supplies the
 * render request's builder before renderDialogAD runs.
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

public class ADPreloadDialogLoader extends BaseLoader {

    private final IADStrategy mStrategy;
    /**
     * The entry the strategy chose most recently; after a successful preload it is the one
     * renderDialogAD loads from.
     */
    private ADVendorEntry mCurrentVendorEntry;
    /**
     * True from a successful preload until the next renderDialogAD call, which clears it before
     * loading.
     */
    private boolean mPreloadSuccess;
    /**
     * Not final, because init replaces it with the render request's builder.
     */
    private AdParamsBuilder mAdParamsBuilder;

    public boolean isPreloadSuccess() {
        return mPreloadSuccess;
    }

    public ADPreloadDialogLoader(AdParamsBuilder adParamsBuilder) {
        mStrategy = new BaseStrategy(InitializeManager.getInstance().getDialogIdsEntry());
        mAdParamsBuilder = adParamsBuilder;
    }

    /**
     * Call this before renderDialogAD so the render uses the new builder, for example one carrying
     * the container view that the preload request did not need.
     */
    public void init(AdParamsBuilder adParamsBuilder) {
        mAdParamsBuilder = adParamsBuilder;
    }

    public void loadPreloadDialogAD(final ADVendorLoaderImpl loader, final boolean isNext, final ADBannerCallback adCallback) {
        // Stored in a field rather than a local, so renderDialogAD can reuse the entry that
        // succeeded.
        mCurrentVendorEntry = mStrategy.switchNext(isNext);
        preloadAd(false, loader, adCallback);
    }

    public void loadPreloadDialogADAsync(final ADVendorLoaderImpl loader, final boolean isNext, final ADBannerCallback adCallback) {
        mStrategy.switchNextAsync(isNext, adVendorEntry -> {
            mCurrentVendorEntry = adVendorEntry;
            preloadAd(true, loader, adCallback);
        });
    }

    private void preloadAd(final boolean isAsync, final ADVendorLoaderImpl loader, final ADBannerCallback adCallback) {
        // A missing entry or loader ends the sequence at once: the caller gets CODE_AD_NULL and
        // the strategy index is reset.
        if (mCurrentVendorEntry == null || loader == null) {
            if (adCallback != null) {
                adCallback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
            }
            mStrategy.resetIndex();
            ADLog.e("load dialog failed, cause ADVendorEntry is null, maybe has not ids configuration");
        } else {
            mAdParamsBuilder.setADVendorEntry(mCurrentVendorEntry);
            loader.loadVendorAD(mAdParamsBuilder, mCurrentVendorEntry.getVendorType(), mCurrentVendorEntry.getPosId(), new BannerADCallbackImpl(mAdParamsBuilder) {
                @Override
                public void onError(int errorCode, String message) {
                    // try the next configured id before reporting the failure
                    if (mStrategy.isTryIdsAvailable()) {
                        if (isAsync) {
                            // Each retry overwrites mCurrentVendorEntry with the next id, so the
                            // field always holds the entry of the latest attempt.
                            loadPreloadDialogADAsync(loader, true, adCallback);
                        } else {
                            loadPreloadDialogAD(loader, true, adCallback);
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
                    // only mark as preloaded; the ad is delivered later by renderDialogAD
                    mPreloadSuccess = true;
                    // The ADEntry and sizes from this load are not kept; only the flag and the
                    // chosen entry remain for the render step.
                    mStrategy.resetIndex();
                }

                @Override
                public void printLog(LogEntry logEntry) {
                    super.printLog(logEntry);
                    if (adCallback != null) {
                        adCallback.printLog(logEntry);
                    }
                }
            });
        }
    }

    /**
     * Loads once more from the remembered entry and reports directly to the caller. A failure here
     * is not retried with another id and does not reset the strategy index.
     */
    public void renderDialogAD(final ADVendorLoaderImpl loader, final ADBannerCallback adCallback) {
        // Without an earlier preload choice, mCurrentVendorEntry is null and this reports
        // CODE_AD_NULL.
        if (mCurrentVendorEntry == null || loader == null) {
            if (adCallback != null) {
                adCallback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
            }
            ADLog.e("load dialog failed, cause ADVendorEntry is null, maybe has not ids configuration");
        } else {
            // Cleared before loading, so isPreloadSuccess returns false from here on, whatever the
            // outcome of this load.
            mPreloadSuccess = false;
            mAdParamsBuilder.setADVendorEntry(mCurrentVendorEntry);
            loader.loadVendorAD(mAdParamsBuilder, mCurrentVendorEntry.getVendorType(), mCurrentVendorEntry.getPosId(), new BannerADCallbackImpl(mAdParamsBuilder) {
                @Override
                public void onError(int errorCode, String message) {
                    if (adCallback != null) {
                        adCallback.onError(errorCode, message);
                    }
                }

                @Override
                public void onSuccess(ADEntry entry, int feedWidth, int feedHeight) {
                    if (adCallback != null) {
                        adCallback.onSuccess(entry, feedWidth, feedHeight);
                    }
                }

                @Override
                public void printLog(LogEntry logEntry) {
                    super.printLog(logEntry);
                    if (adCallback != null) {
                        adCallback.printLog(logEntry);
                    }
                }
            });
        }
    }
}
