/*
 * Template base for app activities: onCreate runs a fixed sequence of hooks, so subclasses only
 * supply the content view, title bar, status bar settings and init logic. Intent extras reach
 * handleIntent first. Next the content view is inflated, StatusBarValue and the title bar are
 * configured, and StatusBarCompat combines them into the view that is actually set. initView,
 * initData and setListener then run in that order. The layout mode chosen at creation is checked
 * again on resume, focus gain and every layout pass to keep navigation hidden in ALLFULLSCREEN.
 * The class also offers throttled click streams, button enabling driven by edit texts, and one
 * reusable loading dialog.
 */
package com.soldalin.molitt.ui.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.soldalin.molitt.R;
import com.soldalin.molitt.ui.dialog.ProgressDialog;
import com.soldalin.molitt.ui.titlebar.BaseTitleBar;
import com.soldalin.molitt.ui.titlebar.TitleBarBuild;
import com.soldalin.molitt.util.ViewEnableUtil;

import icepick.Icepick;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public abstract class BaseActivity extends RxAppCompatActivity
{
    private ProgressDialog mProgressDialog;

    private TitleBarBuild titleBarBuild;
    private StatusBarValue statusBarValue;

    private BaseTitleBar baseTitleBar;

    private Bundle mSaveBundleInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restores saved fields first, so handleIntent and the init hooks already see them.
        Icepick.restoreInstanceState(this, savedInstanceState);
        // Subclasses that report isTranslucent as true are not locked to portrait.
        if (!isTranslucent()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Runs before the content view is inflated, so handleIntent can set fields that
        // getActivityContentView and the later hooks rely on.
        handleBundle();
        ViewGroup root = findViewById(android.R.id.content);
        View contentView = getActivityContentView(root, LayoutInflater.from(this));

        // initStatusBar and initTitleBar must finish before handleView reads their settings. By
        // default the mode is BELOW_STATE_BAR with the primary color.
        statusBarValue = new StatusBarValue();
        initStatusBar(statusBarValue);

        titleBarBuild = new TitleBarBuild(getApplicationContext());
        initTitleBar(titleBarBuild);

        baseTitleBar = new BaseTitleBar();
        baseTitleBar.attach(this, root, titleBarBuild);

        setContentView(StatusBarCompat.handleView(this, statusBarValue, contentView, baseTitleBar));
        // initView receives the unwrapped content view, not the container returned by handleView.
        initView(savedInstanceState, contentView);
        initData(savedInstanceState);
        setListener();
        setListenerToRootView();
    }

    private void handleBundle()
    {
        // Only ever filled from the intent extras. With no intent or no extras, handleIntent is
        // never called.
        if (mSaveBundleInstance == null) {
            mSaveBundleInstance = getIntent() != null ? getIntent().getExtras() : null;
        }

        if (mSaveBundleInstance != null) {
            handleIntent(mSaveBundleInstance);
        }
    }

    protected abstract void initView(Bundle savedInstanceState, View contentView);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void setListener();

    protected abstract View getActivityContentView(ViewGroup root, LayoutInflater inflater);

    protected void initTitleBar(TitleBarBuild build)
    {

    }

    public void initStatusBar(StatusBarValue statusBarValue)
    {
        statusBarValue.setLayoutMode(StatusBarValue.LayoutMode.BELOW_STATE_BAR);
        statusBarValue.setStatusBarColor(R.color.base_color_primary);
    }

    public void handleIntent(Bundle bundle)
    {

    }

    public boolean isTranslucent()
    {
        return false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Immersive flags are applied again when the activity returns to the foreground.
        if (statusBarValue.getLayoutMode() == StatusBarValue.LayoutMode.ALLFULLSCREEN) {
            StatusBarCompat.hideVirtualButton(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on focus gain and, in the layout listener below, on every global layout, so
        // navigation is hidden again after the system shows it.
        if (hasFocus && statusBarValue.getLayoutMode() == StatusBarValue.LayoutMode.ALLFULLSCREEN) {
            StatusBarCompat.hideVirtualButton(this);
        }
    }

    private void setListenerToRootView()
    {
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        ViewTreeObserver viewTreeObserver = activityRootView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(() -> {
            if (statusBarValue
                    .getLayoutMode() == StatusBarValue.LayoutMode.ALLFULLSCREEN) {
                StatusBarCompat.hideVirtualButton(BaseActivity.this);
            }
        });
    }

    public Observable<Object> clicks(int viewId)
    {
        return clicks(findViewById(viewId));
    }

    public Observable<Object> clicks(View view)
    {
        // throttleFirst passes the first click and drops the rest for 500 ms; clicks at 0, 200 and
        // 600 ms emit at 0 and 600. bindToLifecycle ends the stream with the activity.
        return RxView.clicks(view)
                     .throttleFirst(500, TimeUnit.MILLISECONDS)
                     .compose(bindToLifecycle());
    }

    public void initEditText(View txtNext, EditText... editText)
    {
        initEditText(true, txtNext, editText);
    }

    public void initEditText(boolean enable, View txtNext, EditText... editText)
    {
        if (txtNext == null || editText == null) return;
        for (EditText et : editText) {
            // Each field gets its own subscription, but every change re-checks the whole array, so
            // the button state reflects all fields together. Subscriptions end at DESTROY.
            RxTextView.afterTextChangeEvents(et)
                      .compose(bindUntilEvent(ActivityEvent.DESTROY))
                      .subscribe(textViewAfterTextChangeEvent -> ViewEnableUtil
                              .verificationEditText(enable, txtNext, editText));
        }
    }

    public void showLoadingDialog()
    {
        showLoadingDialog(null, false);
    }

    public void showLoadingDialog(String msg)
    {
        showLoadingDialog(msg, false);
    }

    public ProgressDialog showLoadingDialog(String msg, boolean isFull)
    {
        try {
            // The dialog is created once and reused. msg and isFull only choose the factory on
            // first creation; for example, an empty msg uses show(this) and ignores isFull. Later
            // calls only update the text.
            if (mProgressDialog == null) {
                mProgressDialog = TextUtils.isEmpty(msg) ? ProgressDialog
                        .show(BaseActivity.this) : ProgressDialog.show(BaseActivity.this, isFull);
            }
            mProgressDialog.setLoadingText(msg);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception e) {
            // Failures are only printed, so the returned dialog can be null if creation threw.
            e.printStackTrace();
        }
        return mProgressDialog;
    }

    public void setLoadingDialogText(String msg)
    {
        if (mProgressDialog != null) {
            mProgressDialog.setLoadingText(msg);
        }
    }

    public void closeLoadingDialog()
    {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Activity 销毁
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // Cleared so that a later showLoadingDialog builds a new dialog instead of reusing the
        // dismissed one.
        mProgressDialog = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }
}
