package com.soldalin.molitt.ui.loading;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the content view with the empty, retry and loading views stacked over it; one state is
 * shown at a time.
 */
public class LoadingAndRetryLayout extends FrameLayout {

    final View contentView;
    final View emptyView;
    final View retryView;
    final View loadingView;

    public LoadingAndRetryLayout(View contentView, OnLoadingAndRetryListener listener) {
        super(contentView.getContext());
        this.contentView = contentView;
        // Content is added first, so the views added later draw over it.
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = add(listener.generateEmptyLayoutId());
        retryView = add(listener.generateRetryLayoutId());
        // Loading is added last and sits on top, which showWebLoading relies on.
        loadingView = add(listener.generateLoadingLayoutId());
        showContent();
    }

    private View add(int layoutId) {
        // Not attached during inflation, so the layout keeps its own params, which addView then
        // uses.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(view);
        return view;
    }

    public void showLoading() {
        show(false, true, false);
    }

    /**
     * The page stays visible under the loading view, which shows the progress on top.
     */
    public void showWebLoading() {
        show(true, true, false);
    }

    public void showContent() {
        show(true, false, false);
    }

    public void showRetry() {
        show(false, false, true);
    }

    private void show(boolean content, boolean loading, boolean retry) {
        contentView.setVisibility(content ? VISIBLE : GONE);
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        retryView.setVisibility(retry ? VISIBLE : GONE);
        // The empty view is hidden in every state this class sets.
        emptyView.setVisibility(GONE);
    }
}
