/*
 * Runs a translucent, view-less page that starts a WeChat payment and reports the outcome as a
 * PayEvent on EventBus. There are two paths. When the page is opened with PayParams, initView
 * calls pay(), and the payment callback posts the event and finishes. When WeChat delivers a
 * response intent, onResp maps the error code to a message, posts the event and finishes. A
 * loading dialog with a countdown, 10 seconds by default, finishes the page if neither path ends
 * it first.
 */
package com.soldalin.ecytt.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.soldalin.ecytt.R;
import com.soldalin.molitt.model.event.PayEvent;
import com.soldalin.molitt.ui.base.BaseActivity;
import com.soldalin.molitt.ui.base.StatusBarValue;
import com.soldalin.molitt.util.BundleUtil;
import com.soldalin.molitt.util.ToastUtil;
import timber.log.Timber;
import com.soldalin.socialshare.base.Platform;
import com.soldalin.socialshare.manager.SocialComponent;
import com.soldalin.socialshare.model.PayParams;
import com.soldalin.socialshare.model.ResultParams;

import icepick.State;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI mWXApi;

    @State
    PayParams mPayParams;
    @State
    boolean isPay;
    long closeDialogDelay;
    private Disposable mDisposable;
    /**
     * Static, so an instance whose mPayParams is null can still tag the PayEvent with the caller's
     * data. onResp clears it after posting.
     */
    private static String extraData;

    @Override
    public boolean isTranslucent() {
        return true;
    }

    /**
     * Stores params under the "payParams" key, which handleIntent reads back.
     */
    public static Bundle build(PayParams params) {
        return BundleUtil.newInstance("payParams",params).build();
    }

    @Override
    public void handleIntent(Bundle save) {
        // If this key is missing, mPayParams stays null and pay() finishes the page at once.
        mPayParams = save.getParcelable("payParams");
        if(mPayParams != null)
            extraData = mPayParams.extraData;
    }

    @Override
    public void initStatusBar(StatusBarValue statusBarValue) {
        super.initStatusBar(statusBarValue);
        statusBarValue.setLayoutMode(StatusBarValue.LayoutMode.ALLFULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent hands the intent to this handler, so a WeChat response in it reaches
        // onResp.
        mWXApi = WXAPIFactory.createWXAPI(this, null);
        mWXApi.handleIntent(getIntent(), this);
        if (closeDialogDelay != 0) {
            startDelayCloseDialogTask();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest response, not the
        // launch intent.
        setIntent(intent);
        mWXApi.handleIntent(intent, this);
    }

    @Override
    protected View getActivityContentView(ViewGroup rootContainer, LayoutInflater inflater) {
        // An empty view is enough because the page is translucent and only shows the loading
        // dialog.
        return new View(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {
        // isPay is restored as true after recreation, which stops a second payment from starting.
        if (!isPay) {
            startDelayCloseDialogTask();
            pay();
        }
    }


    @Override
    protected void setListener() {

    }

    private void pay() {
        if (mPayParams == null) {
            finish();
            return;
        }
        // Set before the payment starts, so state saved while WeChat is in front already marks the
        // payment as started.
        isPay = true;
        SocialComponent.create(Platform.WEIXIN, this).pay(Platform.Extra.PAY_WX, mPayParams, (isSuccess, params) -> {
            if (!isSuccess) {
                ToastUtil.showToast(params.getErrorString());
            }
            // The three-argument constructor records wxErrorCode as 1.
            EventBus.getDefault().post(new PayEvent(isSuccess, params,mPayParams.extraData));
            finish();
        });
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        ResultParams params = new ResultParams();
        // Only pay responses post an event; any other response type still shows the toast and
        // closes the page.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    params.setErrorString("");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    params.setErrorString("取消支付！");
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    params.setErrorString("支付出错！");
                    break;
                default:
                    params.setErrorString(getString(R.string.tip_wx));
                    break;
            }
            Timber.d("pay-weixin:code=" + baseResp.errCode + ", msg = " + baseResp.errStr);
            // Success means ERR_OK only. The caller's data comes from mPayParams when present,
            // otherwise from the static copy.
            EventBus.getDefault().post(new PayEvent(baseResp.errCode == BaseResp.ErrCode.ERR_OK,baseResp.errCode, params,mPayParams != null?mPayParams.extraData:extraData));
            // Cleared so the next payment does not inherit this one's data.
            extraData = null;
        }
        ToastUtil.showToast(params.getErrorString());
        finish();
    }

    // Shows the loading dialog and finishes the page once the countdown runs out
    private void startDelayCloseDialogTask() {
        showLoadingDialog();
        // Starts at 10 when idle, otherwise keeps the remaining count. For example, from 10 the
        // count reaches 0 after ten one-second ticks, and then the page finishes.
        closeDialogDelay = closeDialogDelay == 0 ? 10 : closeDialogDelay;
        // An existing subscription is kept rather than replaced, so a repeat call only shows the
        // dialog again. Ticks fire on an IO thread, the count is handled on the main thread, and
        // the subscription ends on DESTROY.
        mDisposable = (mDisposable == null ? Flowable.interval(1, TimeUnit.SECONDS, Schedulers.io()).onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(aLong -> {
                    closeDialogDelay -= 1;
                    Timber.d("closeDialogDelay:" + closeDialogDelay);
                    if (closeDialogDelay == 0) {
                        finish();
                    }
                }, throwable -> {
                    Timber.d(throwable.getMessage());
                    finish();
                }) : mDisposable);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_activity_fade_out);
        // Resetting to 0 means a tick after finish moves the count to -1, which never equals 0, so
        // finish is not called a second time.
        closeDialogDelay = 0;
    }

    private void cancelDelayTask() {
        // The dialog is closed only while a live countdown exists, and the reference is dropped so
        // a new countdown can be created.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            closeLoadingDialog();
            mDisposable.dispose();
            mDisposable = null;
        }

    }

    @Override
    protected void onDestroy() {
        Timber.d("pay-WXPayEntryActivity.onDestroy()");
        SocialComponent.release(this);
        cancelDelayTask();
        super.onDestroy();
    }

}
