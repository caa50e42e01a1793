/*
 * Runs the game activity's advertising: it binds the ad containers from a layout, then loads
 * splash, banner, interstitial and reward-video ads through ADLoader and reports results to
 * AppNative. adSplash must run first, since the show methods read the views it stores. Each load
 * callback keeps the latest LogEntry and passes it to printAliLog, which turns it into a
 * space-separated event line. The splash outcome, shown or skipped, leads into
 * AppNative.requestPermission. The permission result, granted or refused, may then start a single
 * reward-video preload guarded by hasPreloadVideo.
 */
package com.soldalin.molitt.ui;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.loader.ADLoader;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.util.ADLog;
import com.soldalin.molitt.ADPriceUtil;
import com.soldalin.molitt.AppActivity;
import com.soldalin.molitt.AppNative;
import com.soldalin.molitt.DialogAdUtils;
import com.soldalin.molitt.R;
import com.soldalin.molitt.app.App;
import com.soldalin.molitt.app.SPConstant;
import com.soldalin.molitt.manager.CocosManager;
import com.soldalin.molitt.manager.UserManager;
import com.soldalin.molitt.model.BannerAd;
import com.soldalin.molitt.model.DialogAdInfo;
import com.soldalin.molitt.model.SubmitTaskParams;
import com.soldalin.molitt.util.PermissionUtil;
import com.soldalin.molitt.util.SPUtils;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ADActivity extends Cocos2dxActivity {
    private FrameLayout flSplash;
    private RelativeLayout bannerLayout;
    private ImageView ivAdImage;
    /**
     * banner ad
     */
    private ADEntry bannerEntry;

    /**
     * Defaults to true and is overwritten by every showScreenAD call.
     */
    protected boolean showScreenAdFlag = true;

    /**
     * Refreshed from InitializeManager on every showVideoAD call and used as the total timeout of
     * that load.
     */
    private int rvTimeout;
    /**
     * 是否已经预拉取视频
     */
    private boolean hasPreloadVideo = false;

    private RelativeLayout rlScreenAd;

    private static final String TAG = "ADAD";
    private ViewGroup rlDialogAd;

    /**
     * Stores the five containers from the given layout; showSplashAD, showBannerAD and the dialog
     * methods read these fields, so this must be called before any of them.
     */
    protected void adSplash(RelativeLayout layout) {
        flSplash = layout.findViewById(R.id.flSplash);
        bannerLayout = layout.findViewById(R.id.rlBanner);
        rlScreenAd = layout.findViewById(R.id.rlScreenAd);
        ivAdImage = layout.findViewById(R.id.ivAdImage);
        rlDialogAd = layout.findViewById(R.id.rlDialogAd);

        layout.findViewById(R.id.testBtnNative)
                .setOnClickListener(view -> {
                });
        // 首次安装不预加载弹窗
        if (!App.isFirstInstall()) {
            DialogAdUtils.preloadDialogAd();
        }
    }

    /**
     * A missing AD_CLOSE value reads as false here, so banner, interstitial and video ads stay
     * allowed until the flag has been saved.
     */
    public boolean isAdClose() {
        return SPUtils.getInstance().getBoolean(SPConstant.AD_CLOSE, false);
    }

    public void showSplashAD() {
        try {
            // Unlike isAdClose, a missing AD_CLOSE value reads as true here, so the splash is
            // skipped until the flag has been stored.
            boolean adClose = SPUtils.getInstance().getBoolean(SPConstant.AD_CLOSE, true);
            boolean vip = UserManager.getInstance().isVip();
            // 首次安装、VIP 或关闭广告时不展示开屏
            if (App.isFirstInstall() || vip || adClose) {
                Log.d("STARRY-AD", "adClose: " + adClose);
                // The skip path takes the same two steps as hideView below, so the permission
                // request follows the splash whether or not an ad was shown.
                AppNative.isSplashShow = true;
                AppNative.requestPermission();
                return;
            }

            ADLoader.getInstance()
                    .loadADAsync(AdParamsBuilder.createAdType(this, ADType.SPLASH).setContainer(flSplash), new ADSplashCallback() {
                        // printFinal and logEntry belong to this single load: log entries arrive
                        // through printLog, and a SHOW_FAIL entry is held back until onError marks
                        // the load as final.
                        boolean printFinal = false;

                        LogEntry logEntry = null;

                        @Override
                        public void onError(int code, String msg) {
                            hideView();
                            printFinal = true;
                            printLogLocal(logEntry);
                        }

                        @Override
                        public void onSuccess() {
                            hideView();
                        }

                        // Shared by success and failure: the splash views are cleared and
                        // isSplashShow is set before the permission request starts.
                        private void hideView() {
                            flSplash.setVisibility(View.GONE);
                            flSplash.removeAllViews();
                            AppNative.isSplashShow = true;
                            AppNative.requestPermission();
                        }

                        @Override
                        public void printLog(LogEntry logEntry) {
                            this.logEntry = logEntry;
                            printLogLocal(logEntry);
                        }

                        // Sends an entry unless it is a SHOW_FAIL seen before onError. For
                        // example, printLog with SHOW_FAIL, code 3 and msg "timeout" is only
                        // stored; the following onError sets printFinal and re-sends it with error
                        // "3,timeout". If onError comes before any printLog, logEntry is still
                        // null and nothing is sent.
                        private void printLogLocal(LogEntry logEntry) {
                            if (logEntry == null) {
                                return;
                            }
                            if (!printFinal && logEntry.getLogKey() == LogKey.SHOW_FAIL) {
                                return;
                            }
                            String error = null;
                            if (logEntry.logKey == LogKey.SHOW_FAIL) {
                                error = logEntry.code + "," + logEntry.msg;
                            }
                            AppActivity.printAliLog(ADType.SPLASH, logEntry.logKey.getValue(), logEntry.vendorType, "splash", logEntry.posId, "appLaunch", error);
                        }
                    });
        } catch (Exception e) {
            // Exceptions from the settings reads or from starting the load are printed and not
            // rethrown.
            e.printStackTrace();
        }
    }

    /**
     * Both outcomes do the same work, so granting or refusing the permissions only changes what
     * the permission check itself records: the IMEI is set through AppNative, then the one-time
     * reward-video preload is tried.
     */
    public void requestPermission() {
        PermissionUtil.checkADPermission(this, new PermissionUtil.PermissionListener() {
            @Override
            public void onSucceed(List<String> permissions) {
                AppNative.setIMEI();
                preloadVideo();
            }

            @Override
            public void onFailed(List<String> permissions) {
                AppNative.setIMEI();
                preloadVideo();
            }

            private void preloadVideo() {
                // 是否需要拉取视频
                if (!hasPreloadVideo && InitializeManager.getInstance().getADStratifiedModel() != null && InitializeManager.getInstance().getADStratifiedModel().videoInitCache == 1) {
                    // Set before the load starts, so a second permission result cannot launch
                    // another preload; the preload runs only when the stratified model exists and
                    // its videoInitCache equals 1.
                    hasPreloadVideo = true;
                    preloadRewardVideo(null);
                }
            }
        });
    }

    /**
     * The dialog's close callback is routed to closeNativeAdsDialog with the ad key and a flag
     * saying whether to remove the dialog.
     */
    public void showNativeAdsDialog(DialogAdInfo adInfo) {
        DialogAdUtils.showDialogAd(this, rlDialogAd, adInfo, (adKey, closeDialog) -> closeNativeAdsDialog(adKey, closeDialog));
    }

    /**
     * With closeDialog false the dialog stays on screen, but AppNative.handleShowNativeAd still
     * receives adKey in both cases.
     */
    public void closeNativeAdsDialog(String adKey, boolean closeDialog) {
        if (closeDialog) {
            rlDialogAd.setVisibility(View.GONE);
            rlDialogAd.removeAllViews();
        }
        AppNative.handleShowNativeAd(adKey);
    }

    /**
     * bannerAd.show chooses between loading a 728x90 banner into bannerLayout and tearing the
     * current one down; when ads are switched off, neither happens.
     */
    public void showBannerAD(BannerAd bannerAd) {
        if (isAdClose()) {
            return;
        }
        if (bannerAd.show) {
            // The container is made visible before the load is requested, so it is already shown
            // when the banner arrives.
            bannerLayout.setVisibility(View.VISIBLE);
            ADLoader.getInstance()
                    .loadADAsync(AdParamsBuilder.createAdType(AppActivity.instance, ADType.BANNER).setADSize(AdParamsBuilder.ADTemplateSize.BANNER_728_90).setContainer(bannerLayout), new ADBannerCallback() {
                        boolean printFinal = false;
                        LogEntry logEntry = null;

                        @Override
                        public void onError(int code, String msg) {
                            printFinal = true;
                            printLogLocal(logEntry);
                        }

                        @Override
                        public void onSuccess(ADEntry entry, int width, int height) {
                            // Keeping the entry is what lets the hide branch below recycle it.
                            bannerEntry = entry;
                            AppNative.onBannerAdCallback(entry, height);
                        }

                        @Override
                        public void printLog(LogEntry logEntry) {
                            this.logEntry = logEntry;
                            printLogLocal(logEntry);
                        }

                        // Same hold-back rule as the splash callback, reported with slot "native"
                        // and stat "default".
                        private void printLogLocal(LogEntry logEntry) {
                            if (logEntry == null) {
                                return;
                            }
                            if (!printFinal && logEntry.getLogKey() == LogKey.SHOW_FAIL) {
                                return;
                            }
                            String error = null;
                            if (logEntry.logKey == LogKey.SHOW_FAIL) {
                                error = logEntry.code + "," + logEntry.msg;
                            }
                            AppActivity.printAliLog(ADType.BANNER, logEntry.logKey.getValue(), logEntry.vendorType, "native", logEntry.posId, "default", error);
                        }
                    });
        } else {
            if (bannerLayout != null) {
                bannerLayout.removeAllViews();
                bannerLayout.setVisibility(View.GONE);
            }
            // Recycles the last entry stored by onSuccess; the field is not cleared afterwards.
            ADLoader.getInstance().recycleAD(bannerEntry);
        }
    }

    /**
     * Builds a space-separated event line and forwards it to AppNative.printAliLog. With vendor
     * "v1", slot "rv", id "42", stat "default", event "clickad" and no error, the line is
     * "adg-<tag> pid-v1 adtype-rv adid-42 slotid-default". A "showadsuc" event also gets adv-,
     * val-, tval- and dval- fields between adid and slotid, and a non-empty error appends "
     * error-<error>".
     */
    public static void printAliLog(ADType adType, String event, String vendor, String adSlot, String appId, String stat, String error) {
        // Price accounting sees the event before the preload renaming below.
        ADPriceUtil.addADPrice(adType, event, adSlot, appId);

        // An event renamed here no longer equals "showadsuc", so it gets no price fields and
        // submits no showvideo task.
        if (adType == ADType.PRELOAD_DIALOG || adType == ADType.PRELOAD_REWARD_VIDEO || adType == ADType.PRELOAD_OFFERWALL_BANNER) {
            if (LogKey.SHOW_SUCCESS.getValue().equals(event)) {
                event = "cacheadsuc";
            } else if (LogKey.SHOW_FAIL.getValue().equals(event)) {
                event = "cacheadfail";
            }
        }

        String adTag = ADLoader.getInstance().getADTag();
        StringBuilder ev = new StringBuilder();
        ev.append("adg-" + adTag);
        ev.append(" ");

        ev.append("pid-");
        ev.append(vendor);
        ev.append(" ");

        ev.append("adtype-");
        ev.append(adSlot);
        ev.append(" ");

        ev.append("adid-");
        ev.append(appId);
        ev.append(" ");

        if ("showadsuc".equalsIgnoreCase(event)) {
            ev.append("adv-");
            // Falls back to 0 when InitializeManager has no model for this appId.
            ev.append((InitializeManager.getInstance().getADIdModel(appId) != null ? InitializeManager.getInstance().getADIdModel(appId).v : 0F));
            ev.append(" ");

            ev.append("val-");
            ev.append(ADPriceUtil.getAdSingleTotalPrice());
            ev.append(" ");

            ev.append("tval-");
            ev.append(ADPriceUtil.getAdTotalPrice());
            ev.append(" ");

            ev.append("dval-");
            ev.append(ADPriceUtil.getAdDailyPrice());
            ev.append(" ");

        }

        ev.append("slotid-");
        ev.append(stat);


        if (!TextUtils.isEmpty(error)) {
            ev.append(" ");

            ev.append("error-");
            ev.append(error);
        }
        AppNative.printAliLog(event, ev.toString());

        // 点击广告
        if ("clickad".equalsIgnoreCase(event)) {
            // A click on any ad type submits a clickad task, while only a shown ad in slot "rv"
            // submits showvideo.
            AppNative.submitTaskCustom("clickad", new SubmitTaskParams(adSlot, vendor, appId, stat));
        } else if ("rv".equalsIgnoreCase(adSlot) && "showadsuc".equalsIgnoreCase(event)) {
            AppNative.submitTaskCustom("showvideo", new SubmitTaskParams(adSlot, vendor, appId, stat));
        }

        Log.d("STARRY-AD-LOG-ALI", "e:" + event + " ev:" + ev.toString());
    }


    /**
     * 插屏广告
     */
    public void showScreenAD(boolean showScreenAdFlag, String extraData) {
        // Stored before the checks, so the field holds this value even when the interstitial is
        // skipped.
        this.showScreenAdFlag = showScreenAdFlag;
        if (isAdClose()) {
            return;
        }

        if (!this.showScreenAdFlag) {
            return;
        }

        // Interstitial loads use slot id "default" and set no container.
        ADLoader.getInstance()
                .loadADAsync(AdParamsBuilder.createAdType(AppActivity.instance, ADType.INSERT_SCREEN)
                        .setSlotId("default"), new ADInsertCallback() {
                    boolean printFinal = false;
                    LogEntry logEntry = null;

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void printLog(LogEntry logEntry) {
                        this.logEntry = logEntry;
                        printLogLocal(logEntry);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        printFinal = true;
                        printLogLocal(logEntry);
                    }

                    // Same hold-back rule as the splash callback, reported with slot
                    // "interaction".
                    private void printLogLocal(LogEntry logEntry) {
                        if (logEntry == null) {
                            return;
                        }
                        if (!printFinal && logEntry.getLogKey() == LogKey.SHOW_FAIL) {
                            return;
                        }
                        String error = null;
                        if (logEntry.logKey == LogKey.SHOW_FAIL) {
                            error = logEntry.code + "," + logEntry.msg;
                        }
                        AppActivity.printAliLog(ADType.INSERT_SCREEN, logEntry.logKey.getValue(), logEntry.vendorType, "interaction", logEntry.posId, "default", error);
                    }
                });
    }

    /**
     * 激励视频
     */
    public void showVideoAD(String extraData) {
        // With ads switched off, the callback receives success and reward both true without any
        // load.
        if (isAdClose()) {
            AppNative.onVideoCallback(true, true, "");
            return;
        }
        boolean cache = InitializeManager.getInstance().enableRVCache();
        rvTimeout = InitializeManager.getInstance().getRvTimeout();
        ADLog.i("调用激励视频，是否开启缓存机制 ：" + cache);
        // The same adType is used for logging below, so the log names the variant that was
        // actually requested.
        final ADType adType = cache ? ADType.RENDER_REWARD_VIDEO : ADType.REWARD_VIDEO;
        ADLoader.getInstance()
                .loadADAsync(AdParamsBuilder.createAdType(AppActivity.instance, adType).setTotalTimeout(rvTimeout), new ADVideoCallback() {
                    boolean printFinal = false;

                    LogEntry logEntry = null;

                    @Override
                    public void onError(int code, String msg) {
                        printFinal = true;
                        printLogLocal(logEntry);
                        Log.e("STARRY-AD-UI", "onError: " + code + " , msg " + msg);
                        // Failure is reported right away, while success below is handed to
                        // CocosManager.addCallback instead of being called directly.
                        AppNative.onVideoCallback(false, false, msg);
                    }

                    @Override
                    public void onSuccess(boolean isReward) {
                        Log.i("STARRY-AD-UI", "onSuccess: " + isReward);
                        CocosManager.getInstance().addCallback(() -> {
                            AppNative.onVideoCallback(true, isReward, "");
                        });
                    }

                    @Override
                    public void printLog(LogEntry logEntry) {
                        this.logEntry = logEntry;
                        printLogLocal(logEntry);
                        // A SHOW_SUCCESS entry reports the video as ready and, when caching is on,
                        // starts preloading the next one.
                        if (logEntry.getLogKey() == LogKey.SHOW_SUCCESS) {
                            if (cache) {
                                preloadRewardVideo(extraData);
                            }
                            AppNative.videoAdLoadSuccessCallback(true, "");
                        }
                    }

                    // Same hold-back rule, logged under the adType chosen above with slot "rv".
                    private void printLogLocal(LogEntry logEntry) {
                        if (logEntry == null) {
                            return;
                        }
                        if (!printFinal && logEntry.getLogKey() == LogKey.SHOW_FAIL) {
                            return;
                        }
                        String error = null;
                        if (logEntry.logKey == LogKey.SHOW_FAIL) {
                            error = logEntry.code + "," + logEntry.msg;
                        }
                        AppActivity.printAliLog(adType, logEntry.logKey.getValue(), logEntry.vendorType, "rv", logEntry.posId, "default", error);
                    }

                    @Override
                    public boolean abortAD(AdParamsBuilder params) {
                        // 此时不需要中断
                        return false;
                    }
                });
    }

    /**
     * 预拉取激励视频
     */
    private void preloadRewardVideo(String extraData) {
        // Loads a PRELOAD_REWARD_VIDEO ad with no container or timeout; its callbacks only write
        // logs and never call AppNative.
        ADLoader.getInstance()
                .loadADAsync(AdParamsBuilder.createAdType(AppActivity.instance, ADType.PRELOAD_REWARD_VIDEO), new ADVideoCallback() {
                    boolean printFinal = false;
                    LogEntry logEntry = null;

                    @Override
                    public void onError(int code, String msg) {
                        printFinal = true;
                        printLogLocal(logEntry);
                        ADLog.i("激励视频缓存失败，code = " + code + " , msg = " + msg);
                    }

                    @Override
                    public void onSuccess(boolean isReward) {
                        ADLog.i("激励视频缓存成功");
                    }

                    @Override
                    public void printLog(LogEntry logEntry) {
                        this.logEntry = logEntry;
                        printLogLocal(logEntry);
                    }

                    private void printLogLocal(LogEntry logEntry) {
                        if (logEntry == null) {
                            return;
                        }
                        // Stricter than the show callbacks: before onError only CACHE_AD_SUC and
                        // SHOW_SUCCESS entries are sent, and every other key is dropped, not just
                        // SHOW_FAIL.
                        if (printFinal || logEntry.getLogKey() == LogKey.CACHE_AD_SUC || logEntry.getLogKey() == LogKey.SHOW_SUCCESS) {
                            String error = null;
                            if (logEntry.logKey == LogKey.SHOW_FAIL) {
                                error = logEntry.code + "," + logEntry.msg;
                            }
                            String event = logEntry.logKey.getValue();
                            // Renamed here as well as in printAliLog, so these two show events
                            // already reach printAliLog as cache events.
                            if (event.equals("showadsuc")) {
                                event = "cacheadsuc";
                            } else if (event.equals("showadfail")) {
                                event = "cacheadfail";
                            }
                            AppActivity.printAliLog(ADType.PRELOAD_REWARD_VIDEO, event, logEntry.vendorType, "rv", logEntry.posId, "default", error);
                        }
                    }

                    @Override
                    public boolean abortAD(AdParamsBuilder params) {
                        // 此时不需要中断
                        return false;
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // An exception thrown by the base back handling is printed instead of propagating.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
