/*
 * Bridge object whose @JavascriptInterface methods are called by page script. They parse JSON
 * arguments, open sharing and payment screens, load banner and reward-video ads, store lottery
 * fragment data and forward clicks to AppNative. Answers go back to the page by running named JS
 * functions through IWebView, always posted with runOnUiThread, because bridge calls do not arrive
 * on the main thread. A reward-video result reaches the page either at once through callBackAd,
 * when ads are off, or later as an AdSuccessEvent that WebActivity delivers.
 */
package com.soldalin.molitt.ui.web;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.loader.ADLoader;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADType;
import com.norrovex.socialcore.SocialComponent;
import com.norrovex.socialcore.model.ShareEntity;
import com.norrovex.socialcore.type.ShareType;
import com.soldalin.ecytt.wxapi.WXPayEntryActivity;
import com.soldalin.molitt.AppActivity;
import com.soldalin.molitt.AppNative;
import com.soldalin.molitt.app.SPConstant;
import com.soldalin.molitt.manager.AliLogManager;
import com.soldalin.molitt.manager.CocosManager;
import com.soldalin.molitt.model.DialogAdInfo;
import com.soldalin.molitt.model.LotteryFragmentModel;
import com.soldalin.molitt.model.PayInfo;
import com.soldalin.molitt.model.ShareInfo;
import com.soldalin.molitt.model.event.AdSuccessEvent;
import com.soldalin.molitt.ui.dialog.ShareDialog;
import com.soldalin.molitt.util.GsonUtil;
import com.soldalin.molitt.util.PageUtil;
import com.soldalin.molitt.util.SPUtils;
import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;

/**
 * 提供给js的接口方法
 */
public class AppJS {
    /**
     * 拦截返回
     */
    public boolean isInterceptBack;
    /**
     * Host activity that supplies the UI thread, the banner container and the native ad dialog.
     */
    private WebActivity activity;

    private IWebView webView;

    public AppJS(WebActivity activity, IWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void setInterceptBack() {
        Log.d("AppJS", "setInterceptBack");
        // Once set, the flag stays true for the life of this object and is passed along by
        // launchWeb.
        isInterceptBack = true;
    }

    /**
     * 更新金币和VIP
     *
     * @param data
     */
    @JavascriptInterface
    public void refreshVipOrGold(String data) {
        Timber.d("useInfo refreshVipOrGold: " + data);
        // The data argument is only logged; the refresh itself is done by the callback queued on
        // CocosManager.
        CocosManager.getInstance().addCallback(AppNative::refreshVipAndGoldCallBack);
    }

    /**
     * 分享
     *
     * @param data
     */
    @JavascriptInterface
    public void share(String data) {
        Timber.d("useInfo share: " + data);
        // Nothing is shown if the JSON does not parse into a ShareInfo.
        GsonUtil.getData(data, ShareInfo.class, shareInfo -> {
            if (shareInfo != null) {
                ShareEntity shareEntity = ShareEntity.builder(ShareType.WEB)
                    .setTitle(shareInfo.title)
                    .setContent(shareInfo.des)
                    .setWebUrl(shareInfo.url)
                    .setImgUrlOrPath(shareInfo.icon);
                // The share goes out only when the dialog returns a non-empty platform and appKey.
                // The share result callback does nothing.
                activity.runOnUiThread(() -> ShareDialog.show(AppActivity.instance, (platform, appKey) -> {
                    if (!TextUtils.isEmpty(platform) && !TextUtils.isEmpty(appKey)) {
                        SocialComponent.getInstance().share(AppActivity.instance, platform, appKey, shareEntity, params -> {});
                    }
                }));
            }
        });
    }

    /**
     * 微信支付
     *
     * @param data
     */
    @JavascriptInterface
    public void wechatPay(String data) {
        Timber.d("useInfo pay: " + data);
        // The parsed PayInfo is packed into the launch bundle by WXPayEntryActivity.build.
        GsonUtil.getData(data, PayInfo.class, payInfo -> PageUtil.launchActivity(activity, WXPayEntryActivity.class, WXPayEntryActivity.build(payInfo)));
    }

    /**
     * 阿里埋点统计
     *
     * @param adg
     * @param pid
     * @param adType
     */
    @JavascriptInterface
    public void aliLogReport(String adg, String pid, String adType) {
        AliLogManager.getInstance().addLog(adg, pid, adType);
    }


    @JavascriptInterface
    public void toActivityPage(String url) {
        Timber.d("toActivityPage: " + url);
        AppNative.executeActivityClick(url);
        // The web page closes right after the URL is handed to native code.
        activity.finish();
    }

    @JavascriptInterface
    public void showNativeAdsDialog(String json) {
        Log.i("---------------->", "showNativeAdsDialog: " + json);
        activity.runOnUiThread(() -> {
            // Parsing happens inside the UI runnable, so the activity receives the object on the
            // main thread.
            DialogAdInfo dialogAdInfo = new Gson().fromJson(json, DialogAdInfo.class);
            activity.showNativeAdsDialog(dialogAdInfo);
        });
    }


    /**
     * 播放视频广告
     */
    @JavascriptInterface
    public void showVideoAd(String adId) {
        Timber.d("showVideoAd: " + adId);
        // When ads are switched off, no ad loads and the page is told "success" directly. adId is
        // only logged.
        if (SPUtils.getInstance().getBoolean(SPConstant.AD_CLOSE)) {
            videoAdCallback("success");
            return;
        }
        activity.runOnUiThread(() -> videoAd("web"));
    }

    @JavascriptInterface
    public void showBannerAd(int state) {
        Timber.d("showBannerAd: " + state);
        boolean adClose = SPUtils.getInstance().getBoolean(SPConstant.AD_CLOSE);
        RelativeLayout bannerAd = activity.getBannerAd();
        // Requests are dropped when ads are off or the layout has no banner container. State 0
        // hides the banner but keeps its space, 1 shows it and loads an ad, and any other value
        // does nothing.
        if (adClose || bannerAd == null) {
            return;
        }
        if (state == 0) {
            activity.runOnUiThread(() -> bannerAd.setVisibility(View.INVISIBLE));
        } else if (state == 1) {
            activity.runOnUiThread(() -> {
                bannerAd.setVisibility(View.VISIBLE);
                ADLoader.getInstance().loadADAsync(AdParamsBuilder.createAdType(activity, ADType.BANNER)
                        .setContainer(bannerAd), new ADBannerCallback() {
                    @Override
                    public void onSuccess(ADEntry adEntry, int width, int height) {
                        // Only the height is forwarded, so native code can reserve room for the
                        // banner.
                        AppNative.onBannerAdCallback(adEntry, height);
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }

                    @Override
                    public void printLog(LogEntry logEntry) {
                        String message = null;
                        String logType = logEntry.logKey.getValue();
                        // An error text of the form "code,msg" is attached only to SHOW_FAIL
                        // entries.
                        if (logEntry.logKey == LogKey.SHOW_FAIL) {
                            message = logEntry.code + "," + logEntry.msg;
                        }
                        AppActivity.printAliLog(ADType.BANNER, logType,
                                logEntry.vendorType, "native", logEntry.posId, "default", message);
                    }
                });
            });
        }
    }


    @JavascriptInterface
    public void launchWeb(String url) {
        // The current intercept flag travels with the URL, so the new page inherits the
        // back-interception setting.
        AppNative.launchWebMethod(url, isInterceptBack, true);
    }

    @JavascriptInterface
    public void getLocalLottery() {
        String fragments = SPUtils.getInstance().getString(SPConstant.LOTTERY_FRAGMENTS);
        // The stored string goes back to the page through the JS function setLocalLottery.
        setLocalLottery(fragments);
    }

    @JavascriptInterface
    public void onClickGalleryItem(String galleryId) {
        AppNative.onClickGalleryItem(galleryId);
    }

    @JavascriptInterface
    public void refreshGalleryPage() {
        AppNative.refreshGalleryPage();
    }

    /**
     * 保存碎片数据，需要刷新时同步给cocos
     *
     * @param json
     */
    @JavascriptInterface
    public void saveFragments(String json) {
        LotteryFragmentModel fragmentModel = new Gson().fromJson(json, LotteryFragmentModel.class);
        // The JSON is parsed only to read isNeedRefresh. Native code gets the fragments only when
        // it equals 1, but the raw string is stored every time.
        if (fragmentModel.isNeedRefresh == 1) {
            AppNative.setLocalFragments(json);
        }
        SPUtils.getInstance().putString(SPConstant.LOTTERY_FRAGMENTS, json);
    }

    private void videoAd(String pageName) {

        // A load error posts "success", the same as a completed view. Only onSuccess(false) posts
        // "fail". WebActivity turns these events into callBackAd calls.
        ADLoader.getInstance().loadADAsync(AdParamsBuilder.createAdType(activity, ADType.REWARD_VIDEO), new ADVideoCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                EventBus.getDefault().post(new AdSuccessEvent("success"));
            }

            @Override
            public void onSuccess(boolean isSuccess) {
                if (isSuccess) {
                    EventBus.getDefault().post(new AdSuccessEvent("success"));
                } else {
                    EventBus.getDefault().post(new AdSuccessEvent("fail"));
                }

            }

            @Override
            public void printLog(LogEntry logEntry) {
                String message = null;
                String logType = logEntry.logKey.getValue();
                if (logEntry.logKey == LogKey.SHOW_FAIL) {
                    message = logEntry.code + "," + logEntry.msg;
                }
                AppActivity.printAliLog(ADType.REWARD_VIDEO, logType,
                        logEntry.vendorType, "rv", logEntry.posId, "web", message);
                // Besides logging, a successful show is reported to native code.
                if (logEntry.getLogKey() == LogKey.SHOW_SUCCESS) {
                    AppNative.videoAdLoadSuccessCallback(true, "");
                }
            }

            @Override
            public boolean abortAD(AdParamsBuilder params) {
                // Returning false lets every load go ahead.
                return false;
            }
        });
    }

    /**
     * 视频广告调用js方法
     */
    private void videoAdCallback(String state) {
        // Without a web view the result is dropped.
        if (webView == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            // evaluateJavascript exists from API 19 (KITKAT); older versions run the script as a
            // javascript: URL. The state is placed inside single quotes as is.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webView.loadUrl("javascript:callBackAd('" + state + "')");
            } else {
                webView.evaluateJavascript("javascript:callBackAd('" + state + "')");
            }
        });
    }

    private void setLocalLottery(String data) {
        if (webView == null) {
            return;
        }
        // The data becomes a quoted JSON string literal, so quotes or newlines in it cannot end
        // the JS argument early.
        String argument = toJsString(data);
        activity.runOnUiThread(() -> {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webView.loadUrl("javascript:setLocalLottery(" + argument + ")");
            } else {
                webView.evaluateJavascript("javascript:setLocalLottery(" + argument + ")");
            }
        });
    }

    private static String toJsString(String value) {
        return new Gson().toJson(String.valueOf(value)).replace("%", "\\u0025");
    }

    public void printAliLog(String logType, String pid, String adType, String adId, String slotId, String message) {
        String adg = "adg-" + ADLoader.getInstance().getADTag();
        StringBuilder sb = new StringBuilder();
        // Builds one space-separated line, for example "adg-T pid-P adtype-rv adid-A slotid-S". "
        // error-M" is appended only when a message is present.
        sb.append(adg).append(" ")
                .append("pid-").append(pid).append(" ")
                .append("adtype-").append(adType).append(" ")
                .append("adid-").append(adId).append(" ")
                .append("slotid-").append(slotId);
        if (!TextUtils.isEmpty(message)) {
            sb.append(" ").append("error-").append(message);
        }
        AppNative.printAliLog(logType, sb.toString());
        Log.d("STARRY-AD-LOG", "e:" + logType + " ev:" + sb.toString());
    }

    @JavascriptInterface
    public void finish() {
        Timber.d("useInfo finish");
        activity.finish();
    }

}
