/*
 * Preloads a video ad by walking the video ids from the strategy until one vendor succeeds or none
 * remain, then plays it later through renderVideoAD with the entry last chosen.
 * mCurrentVendorEntry carries that entry between the two stages, and mPreloadSuccess records
 * whether a preload succeeded. renderVideoAD clears the flag before loading, so isPreloadSuccess
 * is true only between a successful preload and the next render. Both stages set the entry on the
 * shared params builder before calling the vendor loader, and each callback mirrors logs to the
 * caller.
 */
package com.norrovex.adbase.loader;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.callback.VideoADCallbackImpl;
import com.norrovex.adbase.model.ADVendorEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.strategy.BaseStrategy;
import com.norrovex.adbase.strategy.IADStrategy;
import com.norrovex.adbase.util.ADLog;

@SuppressWarnings("unused")
public class ADPreloadVideoLoader extends BaseLoader {
    private final IADStrategy mStrategy = new BaseStrategy(InitializeManager.getInstance().getVideoIdsEntry());
    private AdParamsBuilder mAdParamsBuilder;
    private ADVendorEntry mCurrentVendorEntry;
    /**
     * Set only in the preload success callback and cleared at the start of each render; a failed
     * preload leaves its value unchanged.
     */
    private boolean mPreloadSuccess;

    public boolean isPreloadSuccess() {
        return mPreloadSuccess;
    }

    /**
     * Replaces the params for later calls; the stored entry and the strategy position are kept.
     */
    public void init(AdParamsBuilder params) {
        this.mAdParamsBuilder = params;
    }

    public ADPreloadVideoLoader(AdParamsBuilder params) {
        this.mAdParamsBuilder = params;
    }

    public void loadPreloadVideoAD(
            final ADVendorLoaderImpl vendorLoader,
            boolean isNext,
            final ADVideoCallback loadCallback
    ) {
        // The assignment inside the argument stores the entry for renderVideoAD before preloadAd
        // checks it, so a null result also clears the stored entry.
        preloadAd(false, vendorLoader, loadCallback, mCurrentVendorEntry = mStrategy.switchNext(isNext));
    }

    public void loadPreloadVideoADAsync(
            final ADVendorLoaderImpl vendorLoader,
            boolean isNext,
            final ADVideoCallback loadCallback
    ) {
        // Both the field and the load use the entry the strategy hands back; nothing happens until
        // it does.
        mStrategy.switchNextAsync(isNext, adEntry -> {
            mCurrentVendorEntry = adEntry;
            preloadAd(true, vendorLoader, loadCallback, adEntry);
        });
    }

    private void preloadAd(
            boolean isAsync,
            final ADVendorLoaderImpl vendorLoader,
            final ADVideoCallback loadCallback,
            ADVendorEntry vendorEntry
    ) {
        // No entry or no loader: report CODE_AD_NULL and reset the index so the next preload
        // starts again from the beginning.
        if (vendorEntry == null || vendorLoader == null) {
            if (loadCallback != null) loadCallback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
            mStrategy.resetIndex();
            ADLog.e("load preload video failed, cause ADVendorEntry is null, maybe has not ids configuration");
            return;
        }
        mAdParamsBuilder.setADVendorEntry(vendorEntry);
        vendorLoader.loadVendorAD(
                mAdParamsBuilder,
                vendorEntry.getVendorType(),
                vendorEntry.getPosId(),
                new VideoADCallbackImpl(mAdParamsBuilder) {

                    @Override
                    public void onSuccess(boolean isReward) {
                        // super runs first, then the flag is set and the caller is told, and
                        // finally the index is reset for the next preload.
                        super.onSuccess(isReward);
                        mPreloadSuccess = true;
                        if (loadCallback != null) loadCallback.onSuccess(isReward);
                        mStrategy.resetIndex();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // While the strategy still has ids to try, the loader calls itself again
                        // with isNext true and the same callback, staying sync or async as the
                        // chain began. For example, if ids one and two fail and three loads, the
                        // caller sees only the success.
                        if (mStrategy.isTryIdsAvailable()) {
                            // 处理异步获取 AdIds 的情况
                            if (isAsync) {
                                loadPreloadVideoADAsync(vendorLoader, true, loadCallback);
                                return;
                            }
                            loadPreloadVideoAD(vendorLoader, true, loadCallback);
                            return;
                        }

                        // 如果没有更多 Ids, 则直接抛出错误
                        if (loadCallback != null) loadCallback.onError(code, msg);
                        // Resetting after the final error means the next preload begins again from
                        // the start.
                        mStrategy.resetIndex();
                    }

                    @Override
                    public void printLog(LogEntry logEntry) {
                        super.printLog(logEntry);
                        if (loadCallback != null) loadCallback.printLog(logEntry);
                    }

                    @Override
                    public boolean abortAD(AdParamsBuilder params) {
                        // This preload callback never asks to abort the ad.
                        return false;
                    }
                }
        );
    }

    public void renderVideoAD(
            ADVendorLoaderImpl vendorLoader,
            final ADVideoCallback loadCallback
    ) {
        // Render needs the entry stored by an earlier preload; a null entry reports CODE_AD_NULL
        // without touching the strategy.
        if (mCurrentVendorEntry == null || vendorLoader == null) {
            if (loadCallback != null) loadCallback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
            ADLog.e("load render video failed, cause ADVendorEntry is null, maybe has not ids configuration");
            return;
        }
        // Cleared before loading, so after any render isPreloadSuccess stays false until another
        // preload succeeds.
        mPreloadSuccess = false;
        mAdParamsBuilder.setADVendorEntry(mCurrentVendorEntry);
        // One attempt only: results go straight to the caller with no retry and no index reset.
        vendorLoader.loadVendorAD(
                mAdParamsBuilder,
                mCurrentVendorEntry.getVendorType(),
                mCurrentVendorEntry.getPosId(),
                new VideoADCallbackImpl(mAdParamsBuilder) {

                    @Override
                    public void onSuccess(boolean isReward) {
                        if (loadCallback != null) loadCallback.onSuccess(isReward);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (loadCallback != null) loadCallback.onError(code, msg);
                    }

                    @Override
                    public void printLog(LogEntry logEntry) {
                        super.printLog(logEntry);
                        if (loadCallback != null) loadCallback.printLog(logEntry);
                    }
                }
        );
    }
}
