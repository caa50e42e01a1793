/*
 * Times one total load timeout per loader on the InitializeManager handler. When it fires, the
 * loader is marked timed out and onTimerEnd runs.
 */
package com.norrovex.adbase.loader;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.model.AdParamsBuilder;

/**
 * 加载器基类: 总超时计时
 */
public abstract class BaseLoader {
    private long mStartTime = System.currentTimeMillis();
    private boolean isTimeout;
    private final Runnable mTimer = () -> {
        // The flag is set before onTimerEnd, so overrides already see isTimeout() return true.
        isTimeout = true;
        onTimerEnd();
    };

    /**
     * 按 params 的总超时启动计时, 0 不计时
     */
    public void startTimer(AdParamsBuilder params) {
        mStartTime = System.currentTimeMillis();
        // A zero or negative total posts nothing, so the flag stays false.
        if (params.getTotalTimeout() > 0) {
            InitializeManager.getInstance().getHandler().postDelayed(mTimer, params.getTotalTimeout());
        }
    }

    protected void onTimerEnd() {
    }

    public boolean isTimeout() {
        return isTimeout;
    }

    public void cancelTimer() {
        InitializeManager.getInstance().getHandler().removeCallbacks(mTimer);
    }

    /**
     * @param isTimeout 是否同时标记为超时
     */
    public void cancelTimer(boolean isTimeout) {
        cancelTimer();
        if (isTimeout) {
            this.isTimeout = true;
        }
    }

    public int getCostSeconds() {
        // Whole seconds, truncated: 2,999 ms since the start gives 2.
        return (int) ((System.currentTimeMillis() - mStartTime) / 1000);
    }
}
