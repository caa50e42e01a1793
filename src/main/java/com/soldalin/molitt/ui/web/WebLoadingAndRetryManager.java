/*
 * Redirects the loading and content states to the layout's web-specific loading view. It tells the
 * listener true when loading starts and false when content shows.
 */
package com.soldalin.molitt.ui.web;

import com.soldalin.molitt.ui.loading.LoadingAndRetryManager;
import com.soldalin.molitt.ui.loading.OnLoadingAndRetryListener;

public class WebLoadingAndRetryManager extends LoadingAndRetryManager {

    public WebLoadingAndRetryManager(Object target, OnLoadingAndRetryListener onLoadingAndRetry) {
        super(target, onLoadingAndRetry);
    }

    @Override
    public void showLoadingPage() {
        listener.showLoadingListener(true);
        mLoadingAndRetryLayout.showWebLoading();
    }

    @Override
    public void showLoadingContent() {
        listener.showLoadingListener(false);
        mLoadingAndRetryLayout.showContent();
    }

}
