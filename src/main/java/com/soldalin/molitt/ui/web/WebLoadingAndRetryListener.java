/*
 * Supplies the web page's layouts and view hooks to the loading/retry framework. It picks the
 * loading, retry and empty layout ids, captures the progress bar and retry views when those
 * layouts are handed to it, and leaves onRetryClickListener to the owner. setProgress needs
 * setLoadingEvent to have run first, because mProgressBar is only assigned there.
 */
package com.soldalin.molitt.ui.web;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldalin.molitt.R;
import com.soldalin.molitt.network.exception.ErrorThrowable;
import com.soldalin.molitt.ui.loading.OnLoadingAndRetryListener;
import com.soldalin.molitt.ui.loading.Scene;

public abstract class WebLoadingAndRetryListener extends OnLoadingAndRetryListener {

    private TextView tvReloadButton;
    private ProgressBar mProgressBar;
    private AnimationDrawable animationDrawable;

    private TextView tvErrorText;
    private Scene scene;

    public WebLoadingAndRetryListener() {
        // Uses Scene.DEFAULT for the empty-state text and icon.
        this(Scene.DEFAULT);
    }

    public WebLoadingAndRetryListener(Scene scene) {
        this.scene = scene;
    }

    @Override
    public int generateLoadingLayoutId() {
        return R.layout.loading_web;
    }

    @Override
    public int generateRetryLayoutId() {
        return R.layout.loading_and_retry_retry;
    }


    @Override
    public int generateEmptyLayoutId() {
        return R.layout.loading_and_retry_empty;
    }

    @Override
    public void setEmptyEvent(View emptyLayout) {

        TextView empty = emptyLayout.findViewById(R.id.tvErrorIcon);
        empty.setText(Scene.getEmptyString(scene));
        int drawableId = Scene.getEmptyDrawable(scene);
        // A drawable id of 0 means the scene has no icon, so the layout's own drawable is kept.
        if(drawableId != 0){
            empty.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
        }
    }

    @Override
    public void setLoadingEvent(View loadingLayout) {
        mProgressBar = loadingLayout.findViewById(R.id.pBar);
    }

    @Override
    public void setRetryEvent(View retryView) {
        tvReloadButton = retryView.findViewById(R.id.tvReloadButton);
        tvErrorText    = retryView.findViewById(R.id.tvErrorText);
        // The whole retry view is clickable, not only the reload button.
        retryView.setOnClickListener(v->this.onRetryClickListener());
    }

    @Override
    public void setRetryViewData(ErrorThrowable error) {
        // The error text is hidden whatever error is passed.
        tvErrorText.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingListener(boolean isShow) {
    }

    public void setProgress(int newProgress){
        // Values of 98 and above count as finished and hide the bar. For example, 50 makes the bar
        // visible again if it was hidden and sets it to 50, while 99 or 100 hides it.
        if(newProgress >= 98){
            mProgressBar.setVisibility(View.GONE);
        } else {
            if(mProgressBar.getVisibility() == View.GONE){
                mProgressBar.setVisibility(View.VISIBLE);
            }
            mProgressBar.setProgress(newProgress);
        }
    }

    public abstract void onRetryClickListener();

}
