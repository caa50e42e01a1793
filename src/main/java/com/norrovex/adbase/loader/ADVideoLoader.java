/*
 * Loads a video ad under a timer started in the constructor. Each attempt walks the strategy's
 * video ids, retrying on failure only while the strategy has ids left and the timer has not run
 * out. isCallback records that the caller already had a result: a success, the final error or a
 * SHOW_SUCCESS log. mCallback holds the latest attempt's callback, so onTimerEnd can report
 * CODE_TIMEOUT when no result came first. Results arriving once isTimeout is true are dropped,
 * leaving the timeout error as the one the caller sees.
 */
package com.norrovex.adbase.loader;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.callback.VideoADCallbackImpl;
import com.norrovex.adbase.model.ADVendorEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.strategy.BaseStrategy;
import com.norrovex.adbase.strategy.IADStrategy;
import com.norrovex.adbase.util.ADLog;

/**
 * 类名称: ADVideoLoader.java <br/>
 */
@SuppressWarnings("unused")
public class ADVideoLoader extends BaseLoader {

    /**
     * Set only when loadCallback is not null; stops onTimerEnd from reporting after a real result.
     */
    private boolean isCallback;
    /**
     * Stays null until an attempt gets past the null checks in loadAd, so a load that never
     * reached a vendor gets no timeout error.
     */
    private ADVideoCallback mCallback;
    private final AdParamsBuilder mAdParamsBuilder;
    private final IADStrategy mStrategy;

    public ADVideoLoader(AdParamsBuilder params) {
        // Started before anything else, so the whole retry chain counts against one timer.
        super.startTimer(params);
        mStrategy = new BaseStrategy(InitializeManager.getInstance().getVideoIdsEntry());
        this.mAdParamsBuilder = params;
    }

    /**
     * 加载视频广告
     *
     * @param isNext 是否需要加载下一个 vendor
     */
    public void loadVideoAD(
            final ADVendorLoaderImpl vendorLoader,
            boolean isNext,
            final ADVideoCallback loadCallback
    ) {
        ADVendorEntry adEntry = mStrategy.switchNext(isNext);
        loadAd(false, vendorLoader, loadCallback, adEntry);
    }

    public void loadVideoADAsync(
            final ADVendorLoaderImpl vendorLoader,
            boolean isNext,
            final ADVideoCallback loadCallback
    ) {
        mStrategy.switchNextAsync(isNext, adEntry ->
                loadAd(true, vendorLoader, loadCallback, adEntry));
    }

    private void loadAd(
            final boolean isAsync,
            final ADVendorLoaderImpl vendorLoader,
            final ADVideoCallback loadCallback,
            ADVendorEntry adEntry
    ) {
        if (adEntry == null || vendorLoader == null) {
            if (loadCallback != null) loadCallback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
            ADLog.e("load video failed, cause ADVendorEntry is null, maybe has not ids configuration");
            // No entry or loader: the caller gets CODE_AD_NULL and the timer is cancelled.
            cancelTimer();
            return;
        }

        // Each attempt overwrites the callback that onTimerEnd will use.
        mCallback = loadCallback;
        mAdParamsBuilder.setADVendorEntry(adEntry);
        vendorLoader.loadVendorAD(
                mAdParamsBuilder,
                adEntry.getVendorType(),
                adEntry.getPosId(),
                new VideoADCallbackImpl(mAdParamsBuilder) {
                    @Override
                    public void onSuccess(boolean isReward) {
                        super.onSuccess(isReward);
                        // A success after the timeout is not forwarded, though super still runs
                        // first.
                        if (isTimeout()) return;
                        if (loadCallback != null) {
                            loadCallback.onSuccess(isReward);
                            isCallback = true;
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Retries stop once the timer has expired even if ids remain; with ids
                        // left but isTimeout true, control falls to the check below and returns
                        // silently.
                        if (mStrategy.isTryIdsAvailable() && !isTimeout()) {
                            // 处理异步获取 AdIds 的情况
                            if (isAsync) {
                                loadVideoADAsync(vendorLoader, true, loadCallback);
                                return;
                            }
                            loadVideoAD(vendorLoader, true, loadCallback);
                            return;
                        }

                        // 如果没有更多 Ids, 则直接抛出错误
                        if (isTimeout()) {
                            return;
                        }

                        if (loadCallback != null) {
                            loadCallback.onError(code, msg);
                            isCallback = true;
                            cancelTimer(false);
                        }
                    }

                    @Override
                    public void printLog(LogEntry logEntry) {
                        // Each log entry carries the elapsed cost time, added before the base
                        // class and the caller see it.
                        logEntry.addExtraData("cost_time", getCostSeconds());
                        super.printLog(logEntry);
                        if (loadCallback != null) loadCallback.printLog(logEntry);

                        // A shown ad counts as a delivered result: the timer is stopped and
                        // onTimerEnd will not report a timeout.
                        if (logEntry.getLogKey() == LogKey.SHOW_SUCCESS) {
                            isCallback = true;
                            cancelTimer(false);
                        }
                    }

                    @Override
                    public boolean abortAD(AdParamsBuilder params) {
                        // The caller's answer or the params' own abort flag cancels the timer, but
                        // only a timeout or the caller's answer makes this return true.
                        boolean abort = loadCallback.abortAD(params);
                        if (abort || params.isAbort()) cancelTimer();
                        return isTimeout() || abort;
                    }
                }
        );
    }

    @Override
    protected void onTimerEnd() {
        // Reports a timeout only if an attempt reached a vendor and the caller has not yet had a
        // result.
        if (!isCallback && mCallback != null) {
            mCallback.onError(ErrorCode.CODE_TIMEOUT, ErrorCode.CODE_TIMEOUT_MSG);
        }
    }
}
