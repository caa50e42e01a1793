/*
 * Connects the GDT advertising SDK (the com.qq.e classes) to the library's IADTypeLoader contract,
 * so the shared ad layer can request splash, banner, dialog, preloaded dialog, interstitial and
 * rewarded video ads through one entry point. initSDK has to run first: it stores the context and
 * the default banner and dialog sizes that later loads read. loadAD checks the callback type for
 * the requested ADType, works out a width and height, and hands off to one private loader. Each
 * loader builds an SDK ad object with an anonymous listener that turns SDK events into printLog,
 * onError and onSuccess calls on that callback. preloadDialog stores views in adPreloadViews for
 * renderDialog to use later, while recycleAD and autoRecycleAD destroy express views and empty
 * containers.
 */
package com.norrovex.ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.IADTypeLoader;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;
import com.norrovex.adbase.util.ADSPUtils;
import com.norrovex.adbase.util.StarryUtils;

import java.util.List;
import java.util.Map;

/**
 * One instance holds the most recently created interstitial, splash and reward video objects in
 * fields, so each new load of a kind replaces the reference kept for the previous one of that
 * kind.
 */
public class GDTLoaderImpl implements IADTypeLoader {

    /**
     * Set by initSDK and null before it runs. Every SDK constructor except the interstitial one
     * receives it, and getBannerLayoutParams uses it to measure the screen.
     */
    private Context mContext;

    /**
     * Default size for BANNER from InitializeManager, read as index 0 = width and index 1 =
     * height. It is used only when the builder gives a width or height of 0 or less. It stays null
     * if initSDK failed before this point, and loadAD then falls back to 0.
     */
    private int[] mBannerWH;

    /**
     * Default size for DIALOG_BANNER, laid out like mBannerWH. DIALOG_BANNER, PRELOAD_DIALOG and
     * RENDER_DIALOG all use it as their fallback size.
     */
    private int[] mDialogWH;

    // 插屏
    private UnifiedInterstitialAD unifiedInterstitialAD;

    // 开屏
    private SplashAD splashAD;

    // 激励视频
    private RewardVideoAD rewardVideoAD;

    // 激励视频（模板渲染）
    private ExpressRewardVideoAD expressRewardVideoAD;

    // 预加载广告view
    private List<NativeExpressADView> adPreloadViews;

    /**
     * Sets up the SDK with the app id that InitializeManager holds for the GDT vendor, then caches
     * the default sizes. Any exception is caught and logged, so a failed init does not reach the
     * caller. Fields assigned after the failing step keep their previous values, which are null on
     * a first run.
     */
    @Override
    public void initSDK(Context context, ADSDKBuilder builder) {
        // Assigned before the try block, so later loads still have a context even if SDK setup
        // throws.
        mContext = context;
        try {
            ADVendorType vendorType = getADVendorType();
            InitializeManager manager = InitializeManager.getInstance();
            ADSPUtils.getInstance(context).getObject("stratified_ad_config", ADStratifiedModel.class);
            // 初始化SDK
            GDTADManager.getInstance().initWith(context, manager.getAppId(vendorType));

            // 开启多进程模式
            MultiProcessFlag.setMultiProcess(true);

            // 获取默认配置项广告宽高
            mBannerWH = manager.getADTypeWH(vendorType, ADType.BANNER);
            mDialogWH = manager.getADTypeWH(vendorType, ADType.DIALOG_BANNER);

            // Reports the integrated SDK version so logs show which SDK build produced later
            // events.
            ADLog.v("init gdt sdk succeed current version is = " + SDKStatus.getIntegrationSDKVersion());
        } catch (Exception e) {
            // Nothing is rethrown here; a failed init only shows up in these log lines and in
            // later loads that fall back to zero sizes.
            e.printStackTrace();
            ADLog.e("GDT SDK init error, this is third part exception.");
        }
    }

    /**
     * Single dispatch point for every ad request. The ADType picks the loader, and the callback
     * must be the matching callback interface, otherwise IllegalArgumentException is thrown before
     * any SDK call. Unsupported types get CODE_NOT_SUPPORT on the callback instead of an
     * exception.
     */
    @Override
    public <Callback> void loadAD(AdParamsBuilder builder, final String adId, Callback callback) {
        ViewGroup container;

        ADType adType = builder.getAdType();
        // Read from the builder's activity reference and may be null. Only the interstitial loader
        // and the template video path check it, and both report CODE_PARAMS_NULL.
        Activity activity = builder.getActivityRef().get();

        // The switch has no default branch, so an ADType without a case below produces no callback
        // and no log.
        switch (adType) {
            // The splash loader reads the container from the builder itself, so no container or
            // size is resolved here.
            case SPLASH://开屏
                if (callback instanceof ADSplashCallback) {
                    loadSplash(builder, adId, (ADSplashCallback) callback);
                } else {
                    throw new IllegalArgumentException("splash ad callback must instanceof ADSplashCallback");
                }
                break;
            case BANNER:
                if (callback instanceof ADBannerCallback) {
                    container = builder.getContainerRef().get();
                    // An explicit builder width wins; otherwise the configured default applies,
                    // otherwise 0. For example, builder width 0 with mBannerWH {640, 100} gives
                    // 640, and builder width 320 gives 320 whatever the default is.
                    int width = builder.getWidth() <= 0 ? (mBannerWH != null && mBannerWH.length != 0 ? mBannerWH[0] : 0) : builder.getWidth(); // 广告宽
                    // Height is resolved the same way. A result of 0 makes loadBanner lay out the
                    // rendered view at screen width in a 6.4:1 strip.
                    int height = builder.getHeight() <= 0 ? (mBannerWH != null && mBannerWH.length != 0 ? mBannerWH[1] : 0) : builder.getHeight(); // 广告高
                    loadBanner(adId, adType, container, width, height, (ADBannerCallback) callback);
                } else {
                    throw new IllegalArgumentException("banner ad callback must instanceof ADBannerCallback");
                }
                break;
            // Uses the same banner loader as BANNER but falls back to the dialog defaults; the
            // ADType is passed along only to label log and error messages.
            case DIALOG_BANNER:
                if (callback instanceof ADBannerCallback) {
                    container = builder.getContainerRef().get();
                    int width = builder.getWidth() <= 0 ? (mDialogWH != null && mDialogWH.length != 0 ? mDialogWH[0] : 0) : builder.getWidth();
                    int height = builder.getHeight() <= 0 ? (mDialogWH != null && mDialogWH.length != 0 ? mDialogWH[1] : 0) : builder.getHeight();
                    loadBanner(adId, adType, container, width, height, (ADBannerCallback) callback);
                } else {
                    throw new IllegalArgumentException("dialog banner ad callback must instanceof ADBannerCallback");
                }
                break;
            // Only fetches ad views for later use, so no container is read. Sizes still come from
            // the dialog defaults because the SDK request needs an ADSize.
            case PRELOAD_DIALOG:
                if (callback instanceof ADBannerCallback) {
                    int width = builder.getWidth() <= 0 ? (mDialogWH != null && mDialogWH.length != 0 ? mDialogWH[0] : 0) : builder.getWidth();
                    int height = builder.getHeight() <= 0 ? (mDialogWH != null && mDialogWH.length != 0 ? mDialogWH[1] : 0) : builder.getHeight();
                    preloadDialog(adId, width, height, (ADBannerCallback) callback);
                } else {
                    throw new IllegalArgumentException("preload dialog banner ad callback must instanceof ADDialogCallback");
                }
                break;
            // Uses views stored by an earlier PRELOAD_DIALOG. If there are none, renderDialog
            // falls back to a fresh dialog banner load using the same size and container.
            case RENDER_DIALOG://渲染预加载广告
                if (callback instanceof ADBannerCallback) {
                    int width = builder.getWidth() <= 0 ? (mDialogWH != null && mDialogWH.length != 0 ? mDialogWH[0] : 0) : builder.getWidth();
                    int height = builder.getHeight() <= 0 ? (mDialogWH != null && mDialogWH.length != 0 ? mDialogWH[1] : 0) : builder.getHeight();
                    renderDialog(adId, builder.getContainerRef().get(), width, height, (ADBannerCallback) callback);
                } else {
                    throw new IllegalArgumentException("render dialog banner ad callback must instanceof ADDialogCallback");
                }
                break;
            case REWARD_VIDEO://激励视频
                if (callback instanceof ADVideoCallback) {
                    loadVideo(builder, activity, adId, (ADVideoCallback) callback);
                } else {
                    throw new IllegalArgumentException("video ad callback must instanceof ADVideoCallback");
                }
                break;
            // Both interstitial cases share one loader, and the boolean picks full screen (true)
            // or popup (false) for both loading and showing.
            case INSERT_SCREEN://插屏
                if (callback instanceof ADInsertCallback) {
                    loadInsertScreen(adId, true, activity, (ADInsertCallback) callback);
                } else {
                    throw new IllegalArgumentException("insert screen ad callback must instanceof ADInsertCallback");
                }
                break;
            case INSERT_POP://插屏
                if (callback instanceof ADInsertCallback) {
                    loadInsertScreen(adId, false, activity, (ADInsertCallback) callback);
                } else {
                    throw new IllegalArgumentException("insert pop ad callback must instanceof ADInsertCallback");
                }
                break;
            // 不支持的广告类型
            case PRELOAD_REWARD_VIDEO:
            case RENDER_REWARD_VIDEO:
                ((ADVideoCallback) callback).onError(ErrorCode.CODE_NOT_SUPPORT, "not support");
                // The error code lets the caller move the request to another vendor, as the log
                // message suggests.
                ADLog.e("this ad type not support , switch other vendor now.");
                break;
            // The banner-like offerwall variants are refused the same way, with the callback cast
            // to ADBannerCallback.
            case OFFERWALL_BANNER:
            case PRELOAD_OFFERWALL_BANNER:
            case RENDER_OFFERWALL_BANNER:
                ((ADBannerCallback) callback).onError(ErrorCode.CODE_NOT_SUPPORT, "not support");
                ADLog.e("this ad type not support , switch other vendor now.");
                break;
        }
    }

    /**
     * Releases an ad that an earlier success handed to the caller. Only entries wrapping a
     * NativeExpressADView are destroyed, which covers banner, dialog and rendered dialog results.
     * A null entry, or an entry wrapping the view list from preloadDialog, is left alone.
     */
    @Override
    public void recycleAD(ADEntry adEntry) {
        if (adEntry == null) {
            return;
        }
        Object view = adEntry.getAdView();

        if (view instanceof NativeExpressADView) {
            NativeExpressADView expressADView = (NativeExpressADView) view;
            expressADView.destroy();
            ADLog.d("recycle gdt banner ad");
        }
    }

    /**
     * load banner、dialog advertisement.
     * @param adId the adId
     * @param adType the ad type
     * @param container the ad container
     * @param width ad width
     * @param height ad height
     * @param adCallback the callback
     */
    private void loadBanner(final String adId, ADType adType, final ViewGroup container, final int width, final int height, final ADBannerCallback adCallback) {
        // The ADType only chooses the "banner" or "dialog" label used in logs and error messages;
        // both kinds load the same way.
        final boolean isBanner = adType == ADType.BANNER;
        final String prefix = isBanner ? "banner" : "dialog";
        ADLog.d("show " + prefix + " GDT id = " + adId + " width = " + width + ", height = " + height);

        // Without a container there is nowhere to attach the view, so the request is refused
        // before any SDK object is built.
        if (container == null) {
            adCallback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e("show " + prefix + " params error ！！！ container must be not null");
            return;
        }

        // Events run in this order: loadAD(1) leads to onADLoaded, which calls render(), and the
        // SDK then calls onRenderSuccess or onRenderFail. onSuccess is reported only from
        // onRenderSuccess, after the view is in the container. Every failure path reports onError
        // and clears the container.
        NativeExpressAD.NativeExpressADListener nativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                if (adList != null && !adList.isEmpty()) {
                    // Only the first view is used, which matches the request for a single ad at
                    // the end of loadBanner.
                    NativeExpressADView adView = adList.get(0);
                    if (adView != null) {
                        // Rendering is started here instead of adding the view right away; the
                        // view is attached only once the SDK reports that rendering succeeded.
                        adView.render();
                    }

                    ADLog.d("show " + prefix + " onADLoaded() GDT id = " + adId);
                } else {
                    // An empty or null list counts as a failed fetch: the caller gets CODE_AD_NULL
                    // and the container is cleared and hidden.
                    if (adCallback != null) {
                        adCallback.printLog(GDTLogEntry.showError(adId, ErrorCode.CODE_AD_NULL, "fetched " + prefix + " is null"));
                        adCallback.onError(ErrorCode.CODE_AD_NULL, "fetched " + prefix + " is null");
                    }

                    autoRecycleAD(container);
                    ADLog.e("show " + prefix + " error GDT id = " + adId + ", error code = " + ErrorCode.CODE_AD_NULL + ", error msg = " + "fetched " + prefix + " is null");
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                if (adView == null) {
                    if (adCallback != null) {
                        adCallback.printLog(GDTLogEntry.showError(adId, ErrorCode.CODE_AD_NULL, "fetched " + prefix + " is null"));
                        adCallback.onError(ErrorCode.CODE_AD_NULL, "fetched " + prefix + " view or container is null");
                    }

                    autoRecycleAD(container);
                    ADLog.e("show " + prefix + " is null GDT id = " + adId);
                    return;
                }

                // 未指定高度时按屏幕宽度自适应
                addADToContainer(container, adView, height == 0 ? getBannerLayoutParams() : null);

                if (adCallback != null) {
                    adCallback.printLog(GDTLogEntry.showSuccess(adId));
                    // The view is wrapped in an ADEntry so the caller can later pass it to
                    // recycleAD to be destroyed. The reported size is whatever the view measures
                    // at this moment.
                    adCallback.onSuccess(new ADEntry(getADVendorType(), adView), adView.getWidth(), adView.getHeight());
                }
                ADLog.d("show " + prefix + " succeed GDT id = " + adId + ", width = " + adView.getWidth() + ", height = " + adView.getHeight());
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                if (adCallback != null) {
                    adCallback.printLog(GDTLogEntry.click(adId));
                }
                ADLog.d("show " + prefix + " onADClicked() GDT id = " + adId);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                ADLog.d("show " + prefix + " onADLeftApplication() GDT id = " + adId);
            }

            @Override
            public void onNoAD(AdError adError) {
                // The SDK's own error code and message go to the caller unchanged, after which the
                // container is emptied.
                if (adCallback != null) {
                    adCallback.printLog(GDTLogEntry.showError(adId, adError.getErrorCode(), adError.getErrorMsg()));
                    adCallback.onError(adError.getErrorCode(), adError.getErrorMsg());
                }

                autoRecycleAD(container);
                ADLog.e("show " + prefix + " error GDT id = " + adId + ", error code = " + adError.getErrorCode() + ", error msg = " + adError.getErrorMsg());
            }

            // A render failure reports the error, clears the container and destroys the failed view.
            @Override
            public void onRenderFail(NativeExpressADView adView) {
                if (adCallback != null) {
                    adCallback.printLog(GDTLogEntry.showError(adId, ErrorCode.CODE_AD_NULL, "render " + prefix + " failed"));
                    adCallback.onError(ErrorCode.CODE_AD_NULL, "render " + prefix + " failed");
                }
                autoRecycleAD(container, adView);
                ADLog.d("show " + prefix + " onRenderFail() GDT id = " + adId);
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                // Only logs. adView is dereferenced for its size, so this relies on the SDK
                // passing a view.
                ADLog.d("show " + prefix + " onADExposure() GDT id = " + adId + ", width = " + adView.getWidth() + ", height = " + adView.getHeight());
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                // Closing the ad removes it from the container, hides the container and destroys
                // the view, so the caller does not need to recycle it afterwards.
                autoRecycleAD(container, adView);
                ADLog.d("show " + prefix + " onADClosed() GDT id = " + adId);
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
                ADLog.d("show " + prefix + " onADOpenOverlay() GDT id = " + adId);
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {
                ADLog.d("show " + prefix + " onADCloseOverlay() GDT id = " + adId);
            }
        };

        // The ADSize uses the resolved width and height, which are 0 when neither the builder nor
        // the defaults supplied a size.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(mContext, new ADSize(width, height), adId, nativeExpressADListener);
        // 设置广告视频播放策略
        nativeExpressAD.setVideoOption(
                new VideoOption.Builder()
                        // 自动播放策略
                        .setAutoPlayPolicy(0)
                        // 自动播放时静音
                        .setAutoPlayMuted(true)
                        .build());
        // 使用内置浏览器打开落地页
        nativeExpressAD.setBrowserType(BrowserType.Inner);
        // 设置用户点击应用下载之后的二次确认弹窗交互
        nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);

        // 请求广告
        nativeExpressAD.loadAD(1);
    }

    /**
     * load insert screen advertisement.
     * @param adId the adId
     * @param isFullScreen true:load full screen false:load pop
     * @param activity the activity
     * @param adCallback the callback
     */
    private void loadInsertScreen(final String adId, final boolean isFullScreen, final Activity activity, final ADInsertCallback adCallback) {
        // Loads an interstitial and shows it as soon as it arrives. The same isFullScreen flag has
        // to drive both the load call and the show call, so full-screen loads are shown full
        // screen and popup loads as a popup.
        ADLog.d("show insertScreen is fullscreen = " + isFullScreen + ", GDT id = " + adId);
        // The SDK object is built on the activity, so a null activity is reported as
        // CODE_PARAMS_NULL with nothing created.
        if (activity == null) {
            adCallback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e("show insertScreen params error ！！！ activity must be not null");
            return;
        }

        // The listener reaches the ad through this field rather than a local variable, so it acts
        // on whatever object the field holds when the event fires.
        unifiedInterstitialAD = new UnifiedInterstitialAD(activity, adId, new UnifiedInterstitialADListener() {

            // Set when loading fails and reset on close. It is only read in log messages.
            public boolean isLoadFailed = false;

            @Override
            public void onADReceive() {
                // Display starts as soon as the ad is received, with no separate show step for the
                // caller.
                if (isFullScreen) {
                    unifiedInterstitialAD.showFullScreenAD(activity);
                } else {
                    unifiedInterstitialAD.showAsPopupWindow(activity);
                }

                if (adCallback != null) {
                    adCallback.printLog(GDTLogEntry.showSuccess(adId));
                    // Success is reported right after the show call, not when the user closes the
                    // interstitial.
                    adCallback.onSuccess();
                }
                ADLog.d("show insertScreen onADReceive() GDT id = " + adId);
            }

            @Override
            public void onVideoCached() {
                ADLog.d("show insertScreen onVideoCached() GDT id = " + adId);
            }

            @Override
            public void onNoAD(AdError adError) {
                ADLog.e("show insertScreen error GDT id = " + adId + ", error code = " + adError.getErrorCode() + ", error msg = " + adError.getErrorMsg());

                // Flagged before the callback runs, so later lifecycle logs for this listener show
                // that loading failed.
                isLoadFailed = true;
                if (adCallback != null) {
                    adCallback.printLog(GDTLogEntry.showError(adId, adError.getErrorCode(), adError.getErrorMsg()));
                    adCallback.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
            }

            @Override
            public void onADOpened() {
                ADLog.d("show insertScreen onADOpened() is loaded failed = " + isLoadFailed + ", GDT id = " + adId);
            }

            @Override
            public void onADExposure() {
                ADLog.d("show insertScreen onADExposure() is loaded failed = " + isLoadFailed + ", GDT id = " + adId);
            }

            @Override
            public void onADClicked() {
                if (adCallback != null) {
                    adCallback.printLog(GDTLogEntry.click(adId));
                }
                ADLog.d("show insertScreen onADClicked() GDT id = " + adId);
            }

            @Override
            public void onADLeftApplication() {
                ADLog.d("show insertScreen onADLeftApplication() GDT id = " + adId);
            }

            @Override
            public void onADClosed() {
                ADLog.d("show insertScreen onADClosed() is loaded failed = " + isLoadFailed + ", GDT id = " + adId);

                // Reset on close so the next lifecycle logs from this listener start from "not
                // failed".
                isLoadFailed = false;
            }
        });

        // 设置本次拉单的视频特征
        unifiedInterstitialAD.setVideoOption(
                new VideoOption.Builder()
                        .setAutoPlayMuted(false)
                        .setAutoPlayPolicy(1)
                        .build());
        // 全屏广告/弹出窗广告二选一载入广告
        if (isFullScreen) {
            // The full-screen load pairs with showFullScreenAD in onADReceive; loadAD pairs with
            // showAsPopupWindow.
            unifiedInterstitialAD.loadFullScreenAD();
        } else {
            unifiedInterstitialAD.loadAD();
        }
    }

    /**
     * load splash advertisement.
     * @param builder the params builder
     * @param adId the adId
     * @param adCallback the callback
     */
    private void loadSplash(AdParamsBuilder builder, final String adId, final ADSplashCallback adCallback) {
        // The container comes straight from the builder's reference and is checked before the SDK
        // object is built. The stratified model is read from InitializeManager at load time and
        // captured by the listener.
        ViewGroup container = builder.getContainerRef().get();
        final ADStratifiedModel stratifiedModel = InitializeManager.getInstance().getADStratifiedModel();

        ADLog.d("show splash GDT id = " + adId);

        if (container == null) {
            adCallback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e("show splash params error ！！！ container must be not null");
            return;
        }

        // The SDK's fetchAndShowIn both fetches and displays the splash in the container. Success
        // is reported only when the splash is dismissed, so the caller's onSuccess means the
        // splash has finished, not that it appeared.
        splashAD = new SplashAD(mContext, adId, new SplashADListener() {

            @Override
            public void onADLoaded(long expireTimestamp) {
                ADLog.d("show splash onADLoaded() GDT id = " + adId);
                if (stratifiedModel != null && stratifiedModel.isOpenSplashDialog()) {

                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // A failed fetch passes the SDK error through; the container is left as it is.
                if (adCallback != null) {
                    adCallback.printLog(GDTLogEntry.showError(adId, adError.getErrorCode(), adError.getErrorMsg()));
                    adCallback.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
                ADLog.e("show splash failed GDT id = " + adId + ", error code = " + adError.getErrorCode() + ", error msg = " + adError.getErrorMsg());
            }

            @Override
            public void onADExposure() {
                ADLog.d("show splash onADExposure() GDT id = " + adId);
                // Exposure, not load, is what gets logged as a successful show for this vendor.
                adCallback.printLog(GDTLogEntry.showSuccess(adId));
            }

            @Override
            public void onADClicked() {
                if (adCallback != null) {
                    adCallback.printLog(GDTLogEntry.click(adId));
                }
                ADLog.d("show splash onADClicked() GDT id = " + adId);
            }

            @Override
            public void onADTick(long countTime) {
                // Countdown ticks are logged only, at verbose level, in milliseconds as the
                // message says.
                ADLog.v("show splash onADTick() GDT id = " + adId + ", countTime = " + countTime + "ms");
            }

            @Override
            public void onADDismissed() {
                if (adCallback != null) {
                    // onSuccess is called here, at dismissal, which lets the caller move on once
                    // the splash is gone.
                    adCallback.onSuccess();
                }
                ADLog.d("show splash succeed GDT id = " + adId);
            }

            @Override
            public void onADPresent() {
                ADLog.d("show splash onADPresent() GDT id = " + adId);
            }
        }, 0);

        // Earlier content is removed first so the splash is the container's only child when it is
        // shown.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        splashAD.fetchAndShowIn(container);
    }

    /**
     * load video advertisement.
     * @param builder the params builder
     * @param activity the activity
     * @param adId the adId
     * @param adCallback the callback
     */
    private void loadVideo(AdParamsBuilder builder, final Activity activity, final String adId, final ADVideoCallback adCallback) {
        // The vendor entry's style chooses the SDK path: "1" selects the template-rendered
        // ExpressRewardVideoAD, and any other value, including null, selects RewardVideoAD. Both
        // paths show the video as soon as it is ready and report onSuccess(canReward) when it
        // closes.
        String style = builder.getAdVendorEntry().getStyle();
        ADLog.d("show video GDT id = " + adId + " , style = " + style);
        if ("1".equals(style)) {
            // Only the template video is shown on an activity.
            if (activity == null) {
                adCallback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
                ADLog.e("show video params error ！！！ activity must be not null");
                return;
            }
            // Only this path needs the activity, because showAD is given it once the video is
            // cached.
            expressRewardVideoAD = new ExpressRewardVideoAD(mContext, adId,
                    new ExpressRewardVideoAdListener() {

                        // Starts false and becomes true on onReward or onVideoComplete; its value
                        // on close becomes the reward flag. For example, a user who closes before
                        // either event leads to onSuccess(false).
                        public boolean canReward = false;

                        @Override
                        public void onAdLoaded() {
                            long expireTimestamp = expressRewardVideoAD.getExpireTimestamp();

                            ADLog.d("show video onAdLoaded() GDT id = " + adId + ", VideoDuration = " + expressRewardVideoAD.getVideoDuration() + ", ECPMLevel = " + expressRewardVideoAD.getECPMLevel() + ", expireTimestamp = " + expireTimestamp);
                        }

                        @Override
                        public void onVideoCached() {
                            ADLog.d("show video onVideoCached() GDT id = " + adId);
                            // Showing waits for onVideoCached rather than onAdLoaded, so the
                            // template video plays from a local cache.
                            expressRewardVideoAD.showAD(activity);
                        }

                        @Override
                        public void onReward(Map<String, Object> map) {
                            canReward = true;
                            ADLog.d("show video onReward() GDT id = " + adId);
                        }

                        @Override
                        public void onVideoComplete() {
                            canReward = true;
                            ADLog.d("show video onVideoComplete() GDT, id = " + adId);
                        }

                        @Override
                        public void onShow() {
                            if (adCallback != null) {
                                // Reaching onShow is logged as the successful show, while the
                                // result itself waits for onClose.
                                adCallback.printLog(GDTLogEntry.showSuccess(adId));
                            }
                            ADLog.d("show video onADShow() GDT id = " + adId);
                        }

                        @Override
                        public void onExpose() {
                            ADLog.d("show video onExpose() GDT id = " + adId);
                        }

                        @Override
                        public void onClick() {
                            if (adCallback != null) {
                                adCallback.printLog(GDTLogEntry.click(adId));
                            }
                            ADLog.d("show video onADClick() GDT id = " + adId);
                        }

                        @Override
                        public void onClose() {
                            ADLog.d("show video onReward() GDT id = " + adId);
                            if (adCallback != null) {
                                // The close event is the only place a result is delivered, with
                                // the reward flag from this listener.
                                adCallback.onSuccess(canReward);
                            }
                            ADLog.d("show video succeed is can reward = " + canReward + ", GDT, id = " + adId);
                        }

                        @Override
                        public void onError(AdError adError) {
                            // Errors from both loading and playback come here and reach the caller
                            // with the SDK's own code and message.
                            if (adCallback != null) {
                                adCallback.printLog(GDTLogEntry.showError(adId, adError.getErrorCode(), adError.getErrorMsg()));
                                adCallback.onError(adError.getErrorCode(), adError.getErrorMsg());
                            }
                            ADLog.e("show video error GDT id = " + adId + ", error code = " + adError.getErrorCode() + ", error msg = " + adError.getErrorMsg());
                        }
                    });
            // 加载广告
            expressRewardVideoAD.loadAD();
        } else {
            // This path shows the video from onADLoad, without waiting for the cache.
            rewardVideoAD = new RewardVideoAD(mContext, adId, new RewardVideoADListener() {

                // Same role as canReward in the template listener: set by onReward or
                // onVideoComplete and reported on close.
                public boolean canReward = false;

                @Override
                public void onADLoad() {
                    // A video this object has already shown is not shown again; the caller gets
                    // CODE_AD_NULL with "video has shown" instead.
                    if (rewardVideoAD.hasShown()) {
                        if (adCallback != null) {
                            adCallback.onError(ErrorCode.CODE_AD_NULL, "video has shown");
                        }
                        ADLog.e("show video error, because of this video already has shown GDT id = " + adId);
                    } else {
                        rewardVideoAD.showAD();
                        ADLog.d("show video onADLoad() GDT id = " + adId);
                    }
                }

                @Override
                public void onVideoCached() {
                    ADLog.d("show video onVideoCached() GDT id = " + adId);
                }

                @Override
                public void onADShow() {
                    if (adCallback != null) {
                        adCallback.printLog(GDTLogEntry.showSuccess(adId));
                    }
                    ADLog.d("show video onADShow() GDT id = " + adId);
                }

                @Override
                public void onADExpose() {
                    ADLog.d("show video onADExpose() GDT id = " + adId);
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    canReward = true;
                    ADLog.d("show video onReward() GDT id = " + adId);
                }

                @Override
                public void onADClick() {
                    if (adCallback != null) {
                        adCallback.printLog(GDTLogEntry.click(adId));
                    }
                    ADLog.d("show video onADClick() GDT id = " + adId);
                }

                @Override
                public void onVideoComplete() {
                    canReward = true;
                    ADLog.d("show video onVideoComplete() GDT, id = " + adId);
                }

                @Override
                public void onADClose() {
                    if (adCallback != null) {
                        // As on the template path, the caller gets its single success result only
                        // when the video is closed.
                        adCallback.onSuccess(canReward);
                    }
                    ADLog.d("show video succeed is can reward = " + canReward + ", GDT, id = " + adId);
                }

                @Override
                public void onError(AdError adError) {
                    if (adCallback != null) {
                        adCallback.printLog(GDTLogEntry.showError(adId, adError.getErrorCode(), adError.getErrorMsg()));
                        adCallback.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                    ADLog.e("show video error GDT id = " + adId + ", error code = " + adError.getErrorCode() + ", error msg = " + adError.getErrorMsg());
                }
            });
            // The load is started only after the listener is in place, so every callback above can
            // fire.
            rewardVideoAD.loadAD();
        }
    }

    /**
     * Preloading dialog advertisement
     * @param adId the adId
     * @param width ad width
     * @param height ad height
     * @param adCallback the callback
     */
    private void preloadDialog(String adId, int width, int height, final ADBannerCallback adCallback) {
        // Fetches ad views without rendering or attaching them. On success the list is kept in
        // adPreloadViews and the caller gets an ADEntry wrapping the whole list, with size 0 x 0
        // because nothing is measured yet. A later preload replaces a list that renderDialog has
        // not yet used.
        ADLog.d("show preload GDT id = " + adId + " width = " + width + ", height = " + height);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(mContext, new ADSize(width, height), adId, new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                if (adList != null && !adList.isEmpty()) {
                    // A successful preload stores the views for renderDialog.
                    adPreloadViews = adList;
                    if (adCallback != null) {
                        // The entry wraps the list, not a view, so recycleAD does nothing with it.
                        adCallback.onSuccess(new ADEntry(getADVendorType(), adList), 0, 0);
                    }
                    ADLog.d("show preload succeed GDT id = " + adId);
                } else {
                    if (adCallback != null) {
                        adCallback.printLog(GDTLogEntry.showError(adId, ErrorCode.CODE_AD_NULL, "fetched preload is null"));
                        adCallback.onError(ErrorCode.CODE_AD_NULL, "fetched preload is null");
                    }
                    ADLog.e("show preload error GDT id = " + adId + ", error code = " + ErrorCode.CODE_AD_NULL + ", error msg = " + "fetched preload is null");
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                // Rendering is started later by renderDialog, and its render events land in this
                // listener, which only logs them; renderDialog reports success itself.
                ADLog.d("show preload onRenderSuccess() GDT id = " + adId);
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                if (adCallback != null) {
                    adCallback.printLog(GDTLogEntry.click(adId));
                }
                ADLog.d("show preload onADClicked() GDT id = " + adId);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                ADLog.d("show preload onADLeftApplication() GDT id = " + adId);
            }

            @Override
            public void onNoAD(AdError adError) {
                // A failed fetch reaches the caller with the SDK's code and message, and
                // adPreloadViews is not changed.
                if (adCallback != null) {
                    adCallback.printLog(GDTLogEntry.showError(adId, adError.getErrorCode(), adError.getErrorMsg()));
                    adCallback.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
                ADLog.e("show preload error GDT id = " + adId + ", error code = " + adError.getErrorCode() + ", error msg = " + adError.getErrorMsg());
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                ADLog.d("show preload onRenderFail() GDT id = " + adId);
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                ADLog.d("show preload onADExposure() GDT id = " + adId + ", width = " + adView.getWidth() + ", height = " + adView.getHeight());
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
                ADLog.d("show preload onADOpenOverlay() GDT id = " + adId);
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {
                ADLog.d("show preload onADCloseOverlay() GDT id = " + adId);
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                ADLog.d("show preload onADClosed() GDT id = " + adId);
            }
        });
        // 设置广告视频播放策略
        nativeExpressAD.setVideoOption(
                new VideoOption.Builder()
                        // 自动播放策略
                        .setAutoPlayPolicy(0)
                        // 自动播放时静音
                        .setAutoPlayMuted(true)
                        .build());
        // 使用内置浏览器打开落地页
        nativeExpressAD.setBrowserType(BrowserType.Inner);
        // 设置用户点击应用下载之后的二次确认弹窗交互
        nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);

        // 请求广告
        nativeExpressAD.loadAD(1);
    }

    /**
     * Render the advertisement container of the preloaded pop-up window.
     * @param adId the adId
     * @param container the ad container
     * @param width ad width
     * @param height ad height
     * @param adCallback the callback
     */
    private void renderDialog(String adId, ViewGroup container, final int width, final int height, ADBannerCallback adCallback) {
        // Shows a dialog ad from the views saved by preloadDialog, or loads a new one if none are
        // saved. Each saved list is used once: the first view is rendered and attached, and then
        // the field is cleared.
        ADLog.d("show render dialog GDT id = " + adId);

        // The container is checked before the preload is touched, so a null container leaves any
        // saved views in place for a later call.
        if (container == null) {
            adCallback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e("show render dialog params error ！！！ container must be not null");
            return;
        }

        // 进行广告的渲染，无预加载广告时重新加载
        if (adPreloadViews == null || adPreloadViews.isEmpty()) {
            // With nothing preloaded, the request becomes an ordinary DIALOG_BANNER load, so the
            // callback gets results through the banner listener's render flow instead.
            loadBanner(adId, ADType.DIALOG_BANNER, container, width, height, adCallback);
            ADLog.e("show render dialog preload is null, reload new ad");
        } else {
            NativeExpressADView adView = adPreloadViews.get(0);
            // 渲染广告view
            adView.render();
            // 添加广告
            addADToContainer(container, adView, null);

            if (adCallback != null) {
                adCallback.printLog(GDTLogEntry.showSuccess(adId));
                // Success is reported at once, with the view's size as it is at this point.
                adCallback.onSuccess(new ADEntry(getADVendorType(), adView), adView.getWidth(), adView.getHeight());
            }
            if (adPreloadViews != null) {
                // Dropping the list means a second RENDER_DIALOG without a new preload falls back
                // to loadBanner.
                adPreloadViews.clear();
                adPreloadViews = null;
            }
            ADLog.d("show render dialog succeed GDT id = " + adId + ", width = " + adView.getWidth() + ", height = " + adView.getHeight());
        }
    }

    /**
     * Get the advertisement vendor
     * @return return GDT
     */
    private ADVendorType getADVendorType() {
        // Every ADEntry built here carries GDT as its vendor.
        return ADVendorType.GDT;
    }

    /**
     * auto recycle ad
     * @param container the ad view container
     */
    private void autoRecycleAD(ViewGroup container) {
        // No view is passed, so only the container is emptied and hidden and nothing is destroyed.
        autoRecycleAD(container, null);
    }

    /**
     * auto recycle ad
     * @param container the ad view container
     * @param adView the tencent advertisement view
     */
    private void autoRecycleAD(ViewGroup container, Object adView) {
        // The container is only hidden when it had children. An empty container keeps its current
        // visibility, and a null container is skipped.
        if (container != null) {
            if (container.getChildCount() > 0) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
        }

        if (adView == null) {
            return;
        }

        // Only express views are destroyed; any other object passed in is ignored.
        if (adView instanceof NativeExpressADView) {
            NativeExpressADView expressADView = (NativeExpressADView) adView;
            expressADView.destroy();
        }
    }

    /**
     * add ad view to container
     * @param container the ad view container
     * @param adView the tencent advertisement view
     * @param layoutParams advertisement layout params
     */
    private void addADToContainer(ViewGroup container, View adView, ViewGroup.LayoutParams layoutParams) {
        // Replaces whatever the container held with the single ad view. A null container makes
        // this do nothing, and null layoutParams means addView uses the view's own defaults.
        if (container != null) {
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }

            if (layoutParams == null) {
                container.addView(adView);
            } else {
                container.addView(adView, layoutParams);
            }
        }
    }

    /**
     * Builds a strip as wide as the screen with a height of width / 6.4, rounded. For example, 720
     * px gives 112.5, which Math.round makes 113, so the strip is 720 x 113.
     */
    private ViewGroup.LayoutParams getBannerLayoutParams() {
        int width = StarryUtils.getScreenWidth(mContext);
        int height = Math.round(width/6.4f);
        return new ViewGroup.LayoutParams(width, height);
    }
}
