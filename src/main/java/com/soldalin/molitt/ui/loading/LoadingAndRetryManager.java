/*
 * The constructor swaps the target for a LoadingAndRetryLayout once, then hands the inflated
 * loading, retry and empty views to the listener so it can wire them up. Each show method first
 * tells the listener whether loading is visible, then switches the layout.
 */
package com.soldalin.molitt.ui.loading;

import android.view.View;
import android.view.ViewGroup;

import com.soldalin.molitt.network.exception.ErrorThrowable;

/**
 * Puts a LoadingAndRetryLayout in the place of the target view (same parent, index and layout
 * params) and switches it between loading, content and retry.
 */
public class LoadingAndRetryManager {

    protected OnLoadingAndRetryListener listener;
    protected LoadingAndRetryLayout mLoadingAndRetryLayout;

    public LoadingAndRetryManager(Object target, OnLoadingAndRetryListener listener) {
        this.listener = listener;
        // The target must be a View with a ViewGroup parent; otherwise the cast or getParent use
        // throws.
        View content = (View) target;
        ViewGroup parent = (ViewGroup) content.getParent();
        int index = parent.indexOfChild(content);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        // Removal has to come first, because a view can have only one parent before the layout
        // adds it.
        parent.removeView(content);
        mLoadingAndRetryLayout = new LoadingAndRetryLayout(content, listener);
        // Reusing the original index and params keeps sibling order and sizing unchanged.
        parent.addView(mLoadingAndRetryLayout, index, lp);
        listener.setLoadingEvent(mLoadingAndRetryLayout.loadingView);
        listener.setRetryEvent(mLoadingAndRetryLayout.retryView);
        listener.setEmptyEvent(mLoadingAndRetryLayout.emptyView);
    }

    public void showLoadingPage() {
        listener.showLoadingListener(true);
        mLoadingAndRetryLayout.showLoading();
    }

    public void showLoadingContent() {
        listener.showLoadingListener(false);
        mLoadingAndRetryLayout.showContent();
    }

    public void showLoadingRetry(ErrorThrowable error) {
        listener.showLoadingListener(false);
        // The error is bound to the retry view before the view is shown.
        listener.setRetryViewData(error);
        mLoadingAndRetryLayout.showRetry();
    }
}
