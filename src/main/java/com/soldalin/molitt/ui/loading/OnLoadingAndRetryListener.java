package com.soldalin.molitt.ui.loading;

import android.view.View;

import com.soldalin.molitt.network.exception.ErrorThrowable;

/**
 * Supplies the loading, retry and empty layouts of a LoadingAndRetryManager and binds them once
 * they are inflated.
 */
public abstract class OnLoadingAndRetryListener {

    /**
     * Layout ids are read once, in the LoadingAndRetryLayout constructor.
     */
    public abstract int generateLoadingLayoutId();

    public abstract int generateRetryLayoutId();

    public abstract int generateEmptyLayoutId();

    public abstract void setLoadingEvent(View loadingLayout);

    public abstract void setRetryEvent(View retryLayout);

    public abstract void setEmptyEvent(View emptyLayout);

    /**
     * Called just before the retry view is shown, with the error to display.
     */
    public abstract void setRetryViewData(ErrorThrowable error);

    /**
     * True when the loading page shows; false when content or retry replaces it.
     */
    public abstract void showLoadingListener(boolean isShow);
}
