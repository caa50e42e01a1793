/*
 * Connects the ad framework's IADTypeLoader contract to the GDT SDK for splash, banner, dialog,
 * reward video and interstitial ads. initSDK stores the context, starts the SDK and reads the
 * configured banner and dialog sizes. loadAD then dispatches each request by ADType to a private
 * loader. Each loader builds an SDK ad object with an anonymous listener that turns SDK events
 * into the framework callback's printLog, onSuccess and onError calls. Two preload/render pairs
 * share state through fields: preloadDialog fills adPreloadViews, which renderDialog uses up.
 * preloadRewardVideo sets cache flags, which renderRewardVideo checks; when nothing valid is
 * cached, each render method falls back to a fresh load.
 */
package com.norrovex.ad.gdtgromore;

import static com.norrovex.adbase.model.ErrorCode.CODE_AD_NULL;
import static com.norrovex.adbase.model.ErrorCode.CODE_NOT_SUPPORT;
import static com.norrovex.adbase.model.ErrorCode.CODE_PARAMS_NULL;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressAD.NativeExpressADListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;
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
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;
import com.norrovex.adbase.util.ADSPUtils;
import com.norrovex.adbase.util.MsgUtils;
import com.norrovex.adbase.util.StarryUtils;

import java.util.List;
import java.util.Map;

/**
 * Keeps a single slot per ad kind, so a new load or preload replaces the instance held from the
 * previous one. Listeners reach those fields when they fire, not when they are created.
 */
public class GDTGroMoreLoaderImpl implements IADTypeLoader {
    private static final String TAG = "STARRY-AD-GDT";
    /**
     * Set by initSDK and used to construct every SDK ad except the interstitial and to measure
     * screen width; it stays null until initSDK runs.
     */
    private Context mContext;

    /**
     * Held in a field so the listener's onADLoaded can reach the instance it belongs to and attach
     * the download confirm listener.
     */
    private SplashAD splashAD;
    /**
     * Filled by preloadDialog's onADLoaded and consumed by renderDialog, which shows the first
     * view and then clears and nulls the list so a preload is shown at most once.
     */
    private List<NativeExpressADView> adPreloadViews;

    /**
     * Held in a field because the listener's onADReceive must call the show method on the same
     * instance that was loaded.
     */
    private UnifiedInterstitialAD unifiedInterstitialAD;

    /**
     * The template ("1" style) reward ad; both loadRewardVideo and preloadRewardVideo overwrite
     * it, so renderRewardVideo sees whichever was created last.
     */
    private ExpressRewardVideoAD expressRewardVideoAD;
    private RewardVideoAD rewardVideoAD;
    /**
     * True only between a preload's onVideoCached and the next renderRewardVideo of the same
     * style; render clears them in both of its branches.
     */
    private boolean isExpressRewardCache, isRewardCache;
    /**
     * Set by renderRewardVideo just before it shows a cached ad, so the preload listener can send
     * show, click and close events to the caller that asked for the render, rather than to the
     * caller that asked for the preload.
     */
    private ADVideoCallback mExpressRewardVideoCallback, mRewardVideoCallback;

    /**
     * Width and height pairs read in initSDK; they stay null if initSDK was never called or threw
     * before reaching them, and loadAD then falls back to 0.
     */
    private int[] mBannerWH, mDialogWH;

    /**
     * Single source of the vendor tag used for config lookups and for every ADEntry this loader
     * returns.
     */
    private ADVendorType getADVendorType() {
        return ADVendorType.GDT;
    }

    /**
     * The context is stored before the try block, so loaders can still use it when SDK setup
     * throws. Exceptions are only logged, so the caller sees no failure and any size array not yet
     * assigned stays null.
     */
    @Override
    public void initSDK(Context context, ADSDKBuilder sdkBuilder) {
        this.mContext = context;
        try {
            ADVendorType vendorType = getADVendorType();
            InitializeManager configParser = InitializeManager.getInstance();
            ADSPUtils.getInstance(context).getObject("stratified_ad_config", ADStratifiedModel.class);
            //第一步：GDT 初始化
            GDTAdSdk.init(context, configParser.getAppId(vendorType));
            //第二步：GDT 多进程广告配置
            MultiProcessFlag.setMultiProcess(true);
            //获取广告尺寸配置
            mBannerWH = configParser.getADTypeWH(vendorType, ADType.BANNER);
            mDialogWH = configParser.getADTypeWH(vendorType, ADType.DIALOG_BANNER);

            // The version string comes from the SDK, which confirms which build is integrated at
            // runtime.
            ADLog.v("init GDT sdk succeed current version is = " + SDKStatus.getIntegrationSDKVersion());
        } catch (Exception e) {
            e.printStackTrace();
            ADLog.e("init GDT sdk Exception msg = " + MsgUtils.getError(e));
        }
    }

    /**
     * Dispatches one request by ADType. The unchecked cast of the generic callback means the
     * caller must pass the callback interface that matches the type (ADSplashCallback,
     * ADBannerCallback, ADVideoCallback or ADInsertCallback); a mismatch throws
     * ClassCastException.
     */
    @Override
    public <Callback> void loadAD(AdParamsBuilder ap, String id, Callback callback) {
        ADType adType = ap.getAdType();
        // Resolved once here; only the reward and interstitial loaders use it, and they check it
        // for null themselves.
        Activity mAct = ap.getActivityRef().get();
        int width, height;
        switch (adType) {
            case SPLASH:
                loadSplash(ap, id, (ADSplashCallback) callback);
                break;
            case BANNER:
                // A requested size of zero or less falls back to the configured pair, and to 0
                // when no pair exists. Example: ap width 0 with mBannerWH {600, 90} gives 600; ap
                // width 320 is kept as 320.
                width = ap.getWidth() <= 0 ? ((mBannerWH == null || mBannerWH.length == 0) ? 0 : mBannerWH[0]) : ap.getWidth();
                height = ap.getHeight() <= 0 ? ((mBannerWH == null || mBannerWH.length == 0) ? 0 : mBannerWH[1]) : ap.getHeight();
                loadBanner(id, adType, ap.getContainerRef().get(), width, height, (ADBannerCallback) callback);
                break;
            case DIALOG_BANNER:
                // Dialog banners share the dialog size pair with RENDER_DIALOG and PRELOAD_DIALOG,
                // so a preloaded dialog and its render resolve to the same size.
                width = ap.getWidth() <= 0 ? ((mDialogWH == null || mDialogWH.length == 0) ? 0 : mDialogWH[0]) : ap.getWidth();
                height = ap.getHeight() <= 0 ? ((mDialogWH == null || mDialogWH.length == 0) ? 0 : mDialogWH[1]) : ap.getHeight();
                loadDialogBanner(id, adType, ap.getContainerRef().get(), width, height, (ADBannerCallback) callback);
                break;
            case RENDER_DIALOG:
                width = ap.getWidth() <= 0 ? ((mDialogWH == null || mDialogWH.length == 0) ? 0 : mDialogWH[0]) : ap.getWidth();
                height = ap.getHeight() <= 0 ? ((mDialogWH == null || mDialogWH.length == 0) ? 0 : mDialogWH[1]) : ap.getHeight();
                // Shows a view stored by an earlier PRELOAD_DIALOG, or loads a new dialog banner
                // when none is stored.
                renderDialog(id, ap.getContainerRef().get(), width, height, (ADBannerCallback) callback);
                break;
            case PRELOAD_DIALOG:
                width = ap.getWidth() <= 0 ? ((mDialogWH == null || mDialogWH.length == 0) ? 0 : mDialogWH[0]) : ap.getWidth();
                height = ap.getHeight() <= 0 ? ((mDialogWH == null || mDialogWH.length == 0) ? 0 : mDialogWH[1]) : ap.getHeight();
                preloadDialog(id, width, height, (ADBannerCallback) callback);
                break;
            case REWARD_VIDEO:
                // Loads and shows at once; the preload/render pair below splits those two steps
                // across two calls.
                loadRewardVideo(ap, mAct, id, (ADVideoCallback) callback);
                break;
            case PRELOAD_REWARD_VIDEO:
                preloadRewardVideo(ap, id, (ADVideoCallback) callback);
                break;
            case RENDER_REWARD_VIDEO:
                renderRewardVideo(ap, mAct, id, (ADVideoCallback) callback);
                break;
            case INSERT_SCREEN:
                // The boolean picks full-screen load and show versus pop-up window load and show.
                loadInsertScreen(id, true, mAct, (ADInsertCallback) callback);
                break;
            case INSERT_POP:
                loadInsertScreen(id, false, mAct, (ADInsertCallback) callback);
                break;

            //不支持的广告类型
            case OFFERWALL_BANNER:
            // These types get CODE_NOT_SUPPORT right away, so the caller can move to another
            // vendor instead of waiting for a callback.
            case RENDER_OFFERWALL_BANNER:
            case PRELOAD_OFFERWALL_BANNER:
                ((ADBannerCallback) callback).onError(CODE_NOT_SUPPORT, "not support");
                ADLog.e("this ad type not support , switch other vendor now.");
                break;
            // Any type not listed above returns without calling the callback at all.
            default:
                break;
        }
    }

    //加载开屏广告
    private void loadSplash(AdParamsBuilder ap, String id, ADSplashCallback mCallback) {
        // The container is required because the splash is fetched and shown directly into it. The
        // stratified model is read once here, and the listener later reads this captured value.
        ViewGroup mContainer = ap.getContainerRef().get();
        ADStratifiedModel stratifiedModel = InitializeManager.getInstance().getADStratifiedModel();
        ADLog.d(TAG, "loadSplash id = " + id);
        if (mContainer == null) {
            ADLog.e(TAG, "loadSplash params error ！！！ container must be not null");
            mCallback.onError(CODE_PARAMS_NULL, "container is null");
            return;
        }
        // The listener reports success on dismissal, not on load or exposure, so the caller
        // continues only after the splash has gone away.
        splashAD = new SplashAD(mContext, id, new SplashADListener() {
            @Override
            public void onADDismissed() {
                ADLog.d(TAG, "loadSplash succeed id = " + id);
                if (mCallback != null) {
                    mCallback.onSuccess();
                }
            }

            @Override
            public void onNoAD(AdError error) {
                // An SDK no-fill or load error is passed on with the SDK's own code and message.
                ADLog.e(TAG, "loadSplash failed id = " + id + ", code = " + error.getErrorCode() + ", msg = " + error.getErrorMsg());
                if (mCallback != null) {
                    mCallback.printLog(GDTLogEntry.showError(id, error.getErrorCode(), error.getErrorMsg()));
                    mCallback.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }

            @Override
            public void onADPresent() {
                ADLog.d(TAG, "loadSplash onADPresent()");
            }

            @Override
            public void onADClicked() {
                ADLog.d(TAG, "loadSplash onADClicked() id = " + id);
                if (mCallback != null) {
                    mCallback.printLog(GDTLogEntry.click(id));
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                ADLog.v(TAG, "loadSplash onADTick() countTime = " + millisUntilFinished + "ms");
            }

            // Exposure is logged as a show success, but onSuccess waits for onADDismissed.
            @Override
            public void onADExposure() {
                ADLog.d(TAG, "loadSplash succeed id = " + id);
                if (mCallback != null) {
                    mCallback.printLog(GDTLogEntry.showSuccess(id));
                }
            }

            //广告加载成功
            @Override
            public void onADLoaded(long expireTimestamp) {
                // The download confirm listener is attached only when the stratified config turns
                // isOpenSplashDialog on; otherwise the SDK's default download behaviour applies.
                ADLog.d(TAG, "loadSplash onADLoaded()");
                if (stratifiedModel != null && stratifiedModel.isOpenSplashDialog()) {
                    splashAD.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
                }
            }
        }, 0);
        //清空容器中已有的视图
        if (mContainer.getChildCount() > 0) {
            // Any earlier views are cleared first, so the splash becomes the only child of the
            // container.
            mContainer.removeAllViews();
        }
        //拉取并展示开屏广告
        splashAD.fetchAndShowIn(mContainer);
    }

    //加载Banner广告
    private void loadBanner(String id, ADType adType, ViewGroup container, int width, int height, ADBannerCallback mCallback) {
        // The flow is: construct a NativeExpressAD, request one ad, render the first view in
        // onADLoaded, then add it to the container and report success in onRenderSuccess. Every
        // failure path reports an error, and all except the null-view case also clear the
        // container.
        ADLog.d(TAG, "loadBanner id = " + id + " width = " + width + ", height = " + height);
        if (container == null) {
            ADLog.e(TAG, "loadBanner params error ！！！ container must be not null");
            mCallback.onError(CODE_PARAMS_NULL, "container is null");
            return;
        }
        NativeExpressADListener bannerADListener = new NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                ADLog.e(TAG, "loadBanner failed id = " + id + ", code = " + error.getErrorCode() + ", msg = " + error.getErrorMsg());
                if (mCallback != null) {
                    mCallback.printLog(GDTLogEntry.showError(id, error.getErrorCode(), error.getErrorMsg()));
                    mCallback.onError(error.getErrorCode(), error.getErrorMsg());
                }
                autoRecycleAD(container);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                // Only the first view of the list is used.
                if (adList != null && !adList.isEmpty()) {
                    NativeExpressADView adView = adList.get(0);
                    if (adView != null) {
                        // Rendering is asynchronous; the outcome arrives later in onRenderSuccess
                        // or onRenderFail.
                        adView.render();
                    }
                    ADLog.d(TAG, "loadBanner onADLoaded()");
                } else {
                    // An empty or null list is reported as CODE_AD_NULL rather than as an SDK
                    // error.
                    ADLog.e(TAG, "loadBanner failed id = " + id + ", code = " + CODE_AD_NULL + ", msg = ad is null");
                    if (mCallback != null) {
                        mCallback.printLog(GDTLogEntry.showError(id, CODE_AD_NULL, "ad is null"));
                        mCallback.onError(CODE_AD_NULL, "ad is null");
                    }
                    autoRecycleAD(container);
                }
            }

            //渲染失败
            @Override
            public void onRenderFail(NativeExpressADView adView) {
                // A render failure is reported with the same CODE_AD_NULL as a missing ad, and the
                // view is destroyed along with clearing the container.
                ADLog.e(TAG, "loadBanner failed id = " + id + ", code = " + CODE_AD_NULL + ", msg = ad is null");
                if (mCallback != null) {
                    mCallback.printLog(GDTLogEntry.showError(id, CODE_AD_NULL, "ad is null"));
                    mCallback.onError(CODE_AD_NULL, "ad is null");
                }
                autoRecycleAD(container, adView);
            }

            //渲染成功
            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                if (adView == null) {
                    ADLog.e(TAG, "loadBanner ad is null");
                    if (mCallback != null) {
                        mCallback.printLog(GDTLogEntry.showError(id, CODE_AD_NULL, "ad is null"));
                        mCallback.onError(CODE_AD_NULL, "ad is null");
                    }
                    return;
                }
                //展示广告
                addADToContainer(container, adView, height == 0 ? getBannerLayoutParams() : null, false);
                ADLog.d(TAG, "loadBanner succeed id = " + id + ", width = " + adView.getWidth() + ", height = " + adView.getHeight());
                if (mCallback != null) {
                    mCallback.printLog(GDTLogEntry.showSuccess(id));
                    // The ADEntry wraps the rendered view, so recycleAD can destroy it later; the
                    // sizes reported are those the view has at this moment.
                    mCallback.onSuccess(new ADEntry(getADVendorType(), adView), adView.getWidth(), adView.getHeight());
                }
            }

            //广告被实际曝光时回调
            @Override
            public void onADExposure(NativeExpressADView adView) {
                ADLog.d(TAG, "loadBanner onADExposure()");
            }

            //广告被点击时触发
            @Override
            public void onADClicked(NativeExpressADView adView) {
                ADLog.d(TAG, "loadBanner onADClicked() id = " + id);
                if (mCallback != null) {
                    mCallback.printLog(GDTLogEntry.click(id));
                }
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                // On close the banner is removed from the container and destroyed.
                ADLog.d(TAG, "loadBanner onADClosed() id = " + id);
                autoRecycleAD(container, adView);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                ADLog.d(TAG, "loadBanner onADLeftApplication()");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
                ADLog.d(TAG, "loadBanner onADOpenOverlay()");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {
                ADLog.d(TAG, "loadBanner onADCloseOverlay()");
            }
        };

        // Uses the width and height resolved in loadAD, which may be 0 when nothing was
        // configured.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(mContext, new ADSize(width, height), id, bannerADListener);

        // Autoplay is muted for every native express ad in this loader.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);

        // Requests a single ad; only the first entry of the returned list is used anyway.
        nativeExpressAD.loadAD(1);
    }

    //加载Dialog弹窗广告
    private void loadDialogBanner(String id, ADType adType, ViewGroup container, int width, int height, ADBannerCallback mCallback) {
        // Identical to loadBanner except that the view is added with isDialog true, so
        // addADToContainer may wrap it in a layout with a close button. renderDialog also calls
        // this as its fallback when no preloaded view exists.
        ADLog.d(TAG, "loadDialogBanner id = " + id + " width = " + width + ", height = " + height);
        if (container == null) {
            ADLog.e(TAG, "loadDialogBanner params error ！！！ container must be not null");
            mCallback.onError(CODE_PARAMS_NULL, "container is null");
            return;
        }
        NativeExpressADListener bannerADListener = new NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                ADLog.e(TAG, "loadDialogBanner failed id = " + id + ", code = " + error.getErrorCode() + ", msg = " + error.getErrorMsg());
                if (mCallback != null) {
                    mCallback.printLog(GDTLogEntry.showError(id, error.getErrorCode(), error.getErrorMsg()));
                    mCallback.onError(error.getErrorCode(), error.getErrorMsg());
                }
                // The container is cleared even on failure, so a stale dialog never stays visible
                // after a failed load.
                autoRecycleAD(container);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                if (adList != null && !adList.isEmpty()) {
                    NativeExpressADView adView = adList.get(0);
                    if (adView != null) {
                        adView.render();
                    }
                    ADLog.d(TAG, "loadDialogBanner onADLoaded()");
                } else {
                    ADLog.e(TAG, "loadDialogBanner failed id = " + id + ", code = " + CODE_AD_NULL + ", msg = ad is null");
                    if (mCallback != null) {
                        mCallback.printLog(GDTLogEntry.showError(id, CODE_AD_NULL, "ad is null"));
                        mCallback.onError(CODE_AD_NULL, "ad is null");
                    }
                    autoRecycleAD(container);
                }
            }

            //渲染失败
            @Override
            public void onRenderFail(NativeExpressADView adView) {
                ADLog.e(TAG, "loadDialogBanner failed id = " + id + ", code = " + CODE_AD_NULL + ", msg = ad is null");
                if (mCallback != null) {
                    mCallback.printLog(GDTLogEntry.showError(id, CODE_AD_NULL, "ad is null"));
                    mCallback.onError(CODE_AD_NULL, "ad is null");
                }
                autoRecycleAD(container, adView);
            }

            //渲染成功
            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                if (adView == null) {
                    ADLog.e(TAG, "loadDialogBanner ad is null id");
                    if (mCallback != null) {
                        mCallback.printLog(GDTLogEntry.showError(id, CODE_AD_NULL, "ad is null"));
                        mCallback.onError(CODE_AD_NULL, "ad is null");
                    }
                    return;
                }
                //展示广告
                addADToContainer(container, adView, height == 0 ? getBannerLayoutParams() : null, true);
                ADLog.d(TAG, "loadDialogBanner succeed id = " + id + ", width = " + adView.getWidth() + ", height = " + adView.getHeight());
                if (mCallback != null) {
                    mCallback.printLog(GDTLogEntry.showSuccess(id));
                    mCallback.onSuccess(new ADEntry(getADVendorType(), adView), adView.getWidth(), adView.getHeight());
                }
            }

            //广告被实际曝光时回调
            @Override
            public void onADExposure(NativeExpressADView adView) {
                ADLog.d(TAG, "loadDialogBanner onADExposure()");
            }

            //广告被点击时触发
            @Override
            public void onADClicked(NativeExpressADView adView) {
                ADLog.d(TAG, "loadDialogBanner onADClicked() id = " + id);
                if (mCallback != null) {
                    mCallback.printLog(GDTLogEntry.click(id));
                }
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                // Destroy happens before logging; the container is emptied as well.
                autoRecycleAD(container, adView);
                ADLog.d(TAG, "loadDialogBanner onADClosed() id = " + id);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                ADLog.d(TAG, "loadDialogBanner onADLeftApplication()");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
                ADLog.d(TAG, "loadDialogBanner onADOpenOverlay()");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {
                ADLog.d(TAG, "loadDialogBanner onADCloseOverlay()");
            }
        };
        NativeExpressAD nativeExpressAD = new NativeExpressAD(mContext, new ADSize(width, height), id, bannerADListener);

        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);

        nativeExpressAD.loadAD(1);
    }

    //预加载弹窗广告
    private void preloadDialog(String id, int width, int height, ADBannerCallback mCallback) {
        // Fetches ads without a container or rendering and stores the list for renderDialog.
        // Success is reported with sizes 0, 0 because no view has been rendered yet.
        ADLog.d(TAG, "preloadDialog id = " + id + " width = " + width + ", height = " + height);
        NativeExpressADListener bannerADListener = new NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                ADLog.e(TAG, "preloadDialog failed id = " + id + ", code = " + error.getErrorCode() + ", msg = " + error.getErrorMsg());
                if (mCallback != null) {
                    // Preload results are logged with cache events, not show events, so reports
                    // can separate caching from display.
                    mCallback.printLog(GDTLogEntry.cacheError(id, error.getErrorCode(), error.getErrorMsg()));
                    mCallback.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                if (adList != null && !adList.isEmpty()) {
                    // Replaces any list kept from an earlier preload that was never rendered.
                    adPreloadViews = adList;
                    ADLog.d(TAG, "preloadDialog succeed id = " + id);
                    if (mCallback != null) {
                        mCallback.printLog(GDTLogEntry.cacheSuccess(id));
                        // The entry wraps the whole list, not a single view, so recycleAD does not
                        // destroy it.
                        mCallback.onSuccess(new ADEntry(getADVendorType(), adPreloadViews), 0, 0);
                    }
                } else {
                    ADLog.e(TAG, "preloadDialog failed id = " + id + ", code = " + CODE_AD_NULL + ", ad is null");
                    if (mCallback != null) {
                        mCallback.printLog(GDTLogEntry.cacheError(id, CODE_AD_NULL, "ad is null"));
                        mCallback.onError(CODE_AD_NULL, "ad is null");
                    }
                }
            }

            //渲染失败
            @Override
            public void onRenderFail(NativeExpressADView adView) {
                // renderDialog calls render() on views from this listener's list, so their render
                // outcome arrives here, where it is only logged; renderDialog reports success
                // without waiting for it.
                ADLog.d(TAG, "preloadDialog onRenderFail() id = " + id);
            }

            //渲染成功
            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                ADLog.d(TAG, "preloadDialog onRenderSuccess() id = " + id);
            }

            //广告被实际曝光时回调
            @Override
            public void onADExposure(NativeExpressADView adView) {
                ADLog.d(TAG, "preloadDialog onADExposure()");
            }

            //广告被点击时触发
            @Override
            public void onADClicked(NativeExpressADView adView) {
                ADLog.d(TAG, "preloadDialog onADClicked() id = " + id);
                if (mCallback != null) {
                    mCallback.printLog(GDTLogEntry.click(id));
                }
            }

            //广告关闭时回调
            @Override
            public void onADClosed(NativeExpressADView adView) {
                // Close is only logged here; removing the view is left to the container's owner or
                // to the close button added by addADToContainer.
                ADLog.d(TAG, "preloadDialog onADClosed()");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                ADLog.d(TAG, "preloadDialog onADLeftApplication()");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
                ADLog.d(TAG, "preloadDialog onADOpenOverlay()");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {
                ADLog.d(TAG, "preloadDialog onADCloseOverlay()");
            }
        };
        NativeExpressAD nativeExpressAD = new NativeExpressAD(mContext,  new ADSize(width, height), id, bannerADListener);

        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);

        nativeExpressAD.loadAD(1);
    }

    //渲染弹窗广告（真正的展示）调用到该接口说明可根据策略确认要展示
    private void renderDialog(String id, ViewGroup container, int width, int height, ADBannerCallback mCallback) {
        // Meant to be called after PRELOAD_DIALOG with the same id. When a stored view exists, it
        // is rendered, added at once and reported as shown. Otherwise the call becomes a normal
        // dialog banner load into the same container.
        ADLog.d(TAG, "renderDialog id = " + id + " width = " + width + ", height = " + height);
        if (container == null) {
            ADLog.e(TAG, "renderDialog params error ！！！ container must be not null");
            mCallback.onError(CODE_PARAMS_NULL, "container is null");
            return;
        }
        if (adPreloadViews != null && !adPreloadViews.isEmpty()) {
            // Only the first preloaded view is shown; the others in the list are dropped when it
            // is cleared below.
            NativeExpressADView adView = adPreloadViews.get(0);
            // render() is started, and the view is added and reported without waiting for the
            // render callback.
            adView.render();
            //展示广告
            addADToContainer(container, adView, null, true);
            ADLog.d(TAG, "renderDialog succeed id = " + id + ", width = " + adView.getWidth() + ", height = " + adView.getHeight());
            if (mCallback != null) {
                mCallback.printLog(GDTLogEntry.showSuccess(id));
                mCallback.onSuccess(new ADEntry(getADVendorType(), adView), adView.getWidth(), adView.getHeight());
            }
            // Clearing and nulling means a second renderDialog without a new preload falls through
            // to the reload branch.
            if (adPreloadViews != null) {
                adPreloadViews.clear();
                adPreloadViews = null;
            }
            return;
        } else {
            ADLog.e(TAG, "renderDialog preload is null, reload new ad");
            // The fallback uses DIALOG_BANNER, so it follows the full load, render and report path
            // of loadDialogBanner.
            loadDialogBanner(id, ADType.DIALOG_BANNER, container, width, height, mCallback);
        }
    }

    //加载激励广告
    private void loadRewardVideo(AdParamsBuilder ap, Activity mAct, String id, ADVideoCallback mCallback) {
        // Style "1" selects the template ExpressRewardVideoAD, which needs an Activity to show.
        // Any other value, including null, selects RewardVideoAD, shown without one. Both paths
        // load, and then show as soon as the video is cached.
        String style = ap.getAdVendorEntry().getStyle();
        ADLog.d(TAG, "loadRewardVideo id = " + id + " , style = " + style);
        if ("1".equals(style)) {
            // 1 模板渲染类型
            if (mAct == null) {
                ADLog.e(TAG, "loadRewardVideo params error ！！！ activity must be not null");
                mCallback.onError(CODE_PARAMS_NULL, "activity is null");
                return;
            }
            expressRewardVideoAD = new ExpressRewardVideoAD(mContext, id, new ExpressRewardVideoAdListener() {
                // Per-load flag, set by either onReward or onVideoComplete and reported once in
                // onClose. Example: the user closes before either event fires, so onSuccess(false)
                // is sent.
                private boolean canReward = false;

                @Override
                public void onAdLoaded() {
                    ADLog.d(TAG, "loadRewardVideo onAdLoaded()");
                }

                @Override
                public void onVideoCached() {
                    ADLog.d(TAG, "loadRewardVideo onVideoCached()");
                    // The flag is raised before abortAD is asked. If the caller aborts, it stays
                    // true, so the caller can tell the ad was dropped after caching; if not, it is
                    // reset and the ad is shown at once.
                    ap.setCachedAbort(true);
                    if (mCallback != null) {
                        boolean abort = mCallback.abortAD(ap);
                        if (abort) {
                            ADLog.w(TAG, "show video onVideoCached() GDT abort = " + abort);
                            return;
                        }
                    }
                    ap.setCachedAbort(false);
                    // Showing from onVideoCached makes this a load-and-show call; the caller gets
                    // no separate "ready" signal.
                    expressRewardVideoAD.showAD(mAct);
                }

                @Override
                public void onShow() {
                    ADLog.d(TAG, "loadRewardVideo succeed id = " + id);
                    if (mCallback != null) {
                        mCallback.printLog(GDTLogEntry.showSuccess(id));
                    }
                }

                @Override
                public void onExpose() {
                    ADLog.d(TAG, "loadRewardVideo onExpose()");
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    canReward = true;
                    ADLog.d(TAG, "loadRewardVideo onReward()");
                }

                @Override
                public void onClick() {
                    ADLog.d(TAG, "loadRewardVideo onADClick() id = " + id);
                    if (mCallback != null) {
                        mCallback.printLog(GDTLogEntry.click(id));
                    }
                }

                @Override
                public void onVideoComplete() {
                    canReward = true;
                    ADLog.d(TAG, "loadRewardVideo onVideoComplete()");
                }

                @Override
                public void onClose() {
                    ADLog.d(TAG, "loadRewardVideo onClose() reward = " + canReward + ", id = " + id);
                    if (mCallback != null) {
                        // The one onSuccess of a shown reward video comes on close, carrying
                        // whether the reward conditions were met.
                        mCallback.onSuccess(canReward);
                    }
                }

                @Override
                public void onError(AdError error) {
                    ADLog.e(TAG, "loadRewardVideo failed id = " + id + ", code = " + error.getErrorCode() + ", msg = " + error.getErrorMsg());
                    if (mCallback != null) {
                        mCallback.printLog(GDTLogEntry.showError(id, error.getErrorCode(), error.getErrorMsg()));
                        mCallback.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                }
            });
            // Loading is asynchronous; everything after this point happens in the listener,
            // starting with onVideoCached.
            expressRewardVideoAD.loadAD();
        } else {
            // 其他 非模板渲染类型
            rewardVideoAD = new RewardVideoAD(mContext, id, new RewardVideoADListener() {
                private boolean canReward = false;

                @Override
                public void onADLoad() {
                    ADLog.d(TAG, "loadRewardVideo onADLoad()");
                }

                @Override
                public void onVideoCached() {
                    ADLog.d(TAG, "loadRewardVideo onVideoCached()");
                    // Same abort protocol as the template path.
                    ap.setCachedAbort(true);
                    boolean abort = mCallback.abortAD(ap);
                    if (abort) {
                        ADLog.w(TAG, "loadRewardVideo abort = " + abort);
                        return;
                    }
                    ap.setCachedAbort(false);
                    // This SDK type shows without an Activity, which is why this branch has no
                    // Activity null check.
                    rewardVideoAD.showAD();
                }

                @Override
                public void onADShow() {
                    ADLog.d(TAG, "loadRewardVideo succeed id = " + id);
                    if (mCallback != null) {
                        mCallback.printLog(GDTLogEntry.showSuccess(id));
                    }
                }

                @Override
                public void onADExpose() {
                    ADLog.d(TAG, "loadRewardVideo onADExpose()");
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    canReward = true;
                    ADLog.d(TAG, "loadRewardVideo onReward()");
                }

                @Override
                public void onADClick() {
                    ADLog.d(TAG, "loadRewardVideo onADClick() id = " + id);
                    if (mCallback != null) {
                        mCallback.printLog(GDTLogEntry.click(id));
                    }
                }

                @Override
                public void onVideoComplete() {
                    canReward = true;
                    ADLog.d(TAG, "loadRewardVideo onVideoComplete()");
                }

                @Override
                public void onADClose() {
                    ADLog.d(TAG, "loadRewardVideo onADClose() reward = " + canReward + ", id = " + id);
                    if (mCallback != null) {
                        // The reward outcome is reported on close, as in the template path.
                        mCallback.onSuccess(canReward);
                    }
                }

                @Override
                public void onError(AdError error) {
                    ADLog.e(TAG, "loadRewardVideo failed id = " + id + ", code = " + error.getErrorCode() + ", msg = " + error.getErrorMsg());
                    if (mCallback != null) {
                        mCallback.printLog(GDTLogEntry.showError(id, error.getErrorCode(), error.getErrorMsg()));
                        mCallback.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                }
            });
            rewardVideoAD.loadAD();
        }
    }

    //预加载激励广告
    private void preloadRewardVideo(AdParamsBuilder ap, String id, ADVideoCallback mCallback) {
        // Caches a reward video without showing it. The preload callback receives onSuccess(false)
        // when the video is cached, and receives any error. Show, click and close events go to the
        // callback that renderRewardVideo stores later.
        String style = ap.getAdVendorEntry().getStyle();
        ADLog.d(TAG, "preloadRewardVideo id = " + id + " , style = " + style);
        if ("1".equals(style)) {
            // 1 模板渲染类型
            isExpressRewardCache = false;
            expressRewardVideoAD = new ExpressRewardVideoAD(mContext, id, new ExpressRewardVideoAdListener() {
                private boolean canReward = false;

                @Override
                public void onAdLoaded() {
                    ADLog.d(TAG, "preloadRewardVideo onAdLoaded()");
                }

                @Override
                public void onVideoCached() {
                    ADLog.d(TAG, "preloadRewardVideo onVideoCached()");
                    // Marks the cached instance as ready for renderRewardVideo.
                    isExpressRewardCache = true;
                    if (mCallback != null) {
                        // Here false only signals that caching is done; no video has been watched.
                        mCallback.onSuccess(false);
                        mCallback.printLog(GDTLogEntry.cacheSuccess(id));
                    }
                }

                @Override
                public void onShow() {
                    ADLog.d(TAG, "preloadRewardVideo succeed id = " + id);
                    // The render callback is null if the SDK fires this before renderRewardVideo
                    // has stored it; the event is then only logged.
                    if (mExpressRewardVideoCallback != null) {
                        mExpressRewardVideoCallback.printLog(GDTLogEntry.showSuccess(id));
                    }
                }

                @Override
                public void onExpose() {
                    ADLog.d(TAG, "preloadRewardVideo onExpose()");
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    canReward = true;
                    ADLog.d(TAG, "preloadRewardVideo onReward()");
                }

                @Override
                public void onClick() {
                    ADLog.d(TAG, "preloadRewardVideo onADClick() id = " + id);
                    if (mExpressRewardVideoCallback != null) {
                        mExpressRewardVideoCallback.printLog(GDTLogEntry.click(id));
                    }
                }

                @Override
                public void onVideoComplete() {
                    canReward = true;
                    ADLog.d(TAG, "preloadRewardVideo onVideoComplete()");
                }

                @Override
                public void onClose() {
                    ADLog.d(TAG, "preloadRewardVideo onClose() reward = " + canReward + ", id = " + id);
                    if (mExpressRewardVideoCallback != null) {
                        // The reward result goes to the caller of renderRewardVideo, not to the
                        // preload caller.
                        mExpressRewardVideoCallback.onSuccess(canReward);
                    }
                }

                @Override
                public void onError(AdError error) {
                    ADLog.e(TAG, "preloadRewardVideo failed id = " + id + ", code = " + error.getErrorCode() + ", msg = " + error.getErrorMsg());
                    if (mCallback != null) {
                        // Errors still reach the preload callback, logged as cache errors, even
                        // when they happen after a render has started.
                        mCallback.printLog(GDTLogEntry.cacheError(id, error.getErrorCode(), error.getErrorMsg()));
                        mCallback.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                }
            });
            expressRewardVideoAD.loadAD();
        } else {
            // 其他 非模板渲染类型
            isRewardCache = false;
            rewardVideoAD = new RewardVideoAD(mContext, id, new RewardVideoADListener() {
                private boolean canReward = false;

                @Override
                public void onADLoad() {
                    ADLog.d(TAG, "preloadRewardVideo onADLoad()");
                }

                @Override
                public void onVideoCached() {
                    ADLog.d(TAG, "preloadRewardVideo onVideoCached()");
                    // Readiness flag checked by renderRewardVideo's non-template branch.
                    isRewardCache = true;
                    if (mCallback != null) {
                        mCallback.onSuccess(false);
                        mCallback.printLog(GDTLogEntry.cacheSuccess(id));
                    }
                }

                @Override
                public void onADShow() {
                    ADLog.d(TAG, "preloadRewardVideo succeed id = " + id);
                    if (mRewardVideoCallback != null) {
                        mRewardVideoCallback.printLog(GDTLogEntry.showSuccess(id));
                    }
                }

                @Override
                public void onADExpose() {
                    ADLog.d(TAG, "preloadRewardVideo onADExpose()");
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    canReward = true;
                    ADLog.d(TAG, "preloadRewardVideo onReward()");
                }

                @Override
                public void onADClick() {
                    ADLog.d(TAG, "preloadRewardVideo onADClick() id = " + id);
                    if (mRewardVideoCallback != null) {
                        mRewardVideoCallback.printLog(GDTLogEntry.click(id));
                    }
                }

                @Override
                public void onVideoComplete() {
                    canReward = true;
                    ADLog.d(TAG, "preloadRewardVideo onVideoComplete()");
                }

                @Override
                public void onADClose() {
                    ADLog.d(TAG, "preloadRewardVideo onADClose() reward = " + canReward + ", id = " + id);
                    if (mRewardVideoCallback != null) {
                        // The reward outcome on close goes to the callback stored by
                        // renderRewardVideo.
                        mRewardVideoCallback.onSuccess(canReward);
                    }
                }

                @Override
                public void onError(AdError error) {
                    ADLog.e(TAG, "preloadRewardVideo failed id = " + id + ", code = " + error.getErrorCode() + ", msg = " + error.getErrorMsg());
                    if (mCallback != null) {
                        mCallback.printLog(GDTLogEntry.cacheError(id, error.getErrorCode(), error.getErrorMsg()));
                        mCallback.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                }
            });
            rewardVideoAD.loadAD();
        }
    }

    //渲染激励视频广告（真正展示）
    private void renderRewardVideo(AdParamsBuilder ap, Activity mAct, String id, ADVideoCallback mCallback) {
        // Shows the preloaded instance of the matching style only when its cache flag is set, the
        // instance exists and the SDK reports it VALID. Otherwise it clears the flag and the
        // stored callback and falls back to loadRewardVideo, whose new listener reports to
        // mCallback directly.
        String style = ap.getAdVendorEntry().getStyle();
        ADLog.d(TAG, "renderRewardVideo id = " + id + " , style = " + style);
        if ("1".equals(style)) {
            // 1 模板渲染类型
            if (mAct == null) {
                ADLog.e(TAG, "renderRewardVideo params error ！！！ activity must be not null");
                mCallback.onError(CODE_PARAMS_NULL, "activity is null");
                return;
            }
            // Example: the flag is true but checkValidity returns something other than VALID (for
            // instance, expired), so the else branch reloads.
            if (isExpressRewardCache && expressRewardVideoAD != null && expressRewardVideoAD.checkValidity() == VideoAdValidity.VALID) {
                // Stored before showAD, so the preload listener's onShow and onClose can already
                // reach this caller.
                mExpressRewardVideoCallback = mCallback;
                expressRewardVideoAD.showAD(mAct);
                // Cleared after showing, so the same cached ad cannot be shown again by a second
                // render.
                isExpressRewardCache = false;
            } else {
                ADLog.w(TAG, "renderRewardVideo ad not cache, reload new ad.");
                isExpressRewardCache = false;
                // Nulling drops any late events from the old preload instance instead of sending
                // them to a previous caller.
                mExpressRewardVideoCallback = null;
                loadRewardVideo(ap, mAct, id, mCallback);
            }
        } else {
            // 其他 非模板渲染类型
            if (isRewardCache && rewardVideoAD != null && rewardVideoAD.checkValidity() == VideoAdValidity.VALID) {
                // The non-template path follows the same steps as above, with the RewardVideoAD
                // slot and its own flag and callback.
                mRewardVideoCallback = mCallback;
                rewardVideoAD.showAD(mAct);
                isRewardCache = false;
            } else {
                ADLog.w(TAG, "renderRewardVideo ad not cache, reload new ad.");
                isRewardCache = false;
                mRewardVideoCallback = null;
                // The fallback is a full load-and-show, with the abort check in onVideoCached.
                loadRewardVideo(ap, mAct, id, mCallback);
            }
        }
    }

    //加载插屏、暂停广告
    private void loadInsertScreen(String id, final boolean isFullScreen, Activity mAct, ADInsertCallback mCallback) {
        // Load and show happen in one call: onADReceive shows the ad as soon as it arrives.
        // Exposure is logged as shown, and onSuccess comes only when the ad is closed.
        ADLog.d(TAG, "loadInsertScreen is fullscreen = " + isFullScreen + ", GDT id = " + id);
        if (mAct == null) {
            mCallback.onError(CODE_PARAMS_NULL, "activity is null");
            ADLog.e(TAG, "loadInsertScreen params error ！！！ activity must be not null");
            return;
        }
        // Constructed with the Activity rather than mContext, which is why a null Activity is
        // rejected first.
        unifiedInterstitialAD = new UnifiedInterstitialAD(mAct, id, new UnifiedInterstitialADListener() {

            //广告加载成功回调
            @Override
            public void onADReceive() {
                // The show variant must match the load variant chosen at the end of this method;
                // both follow isFullScreen.
                if (isFullScreen) {
                    unifiedInterstitialAD.showFullScreenAD(mAct);
                } else {
                    unifiedInterstitialAD.showAsPopupWindow(mAct);
                }
                ADLog.d(TAG, "loadInsertScreen onADReceive()");
            }

            //视频缓存成功回调
            @Override
            public void onVideoCached() {
                ADLog.d(TAG, "loadInsertScreen onVideoCached()");
            }

            //广告加载失败回调
            @Override
            public void onNoAD(AdError error) {
                // Load failures are passed on with the SDK's code and message.
                ADLog.e(TAG, "loadInsertScreen failed id = " + id
                        + ", code = " + error.getErrorCode() + ", msg = " + error.getErrorMsg());
                if (mCallback != null) {
                    mCallback.printLog(GDTLogEntry.showError(id, error.getErrorCode(), error.getErrorMsg()));
                    mCallback.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }

            //广告页面展示回调
            @Override
            public void onADOpened() {
                ADLog.d(TAG, "loadInsertScreen onADOpened()");
            }

            //广告曝光回调
            @Override
            public void onADExposure() {
                ADLog.d(TAG, "loadInsertScreen onADExposure() succeed id = " + id);
                if (mCallback != null) {
                    mCallback.printLog(GDTLogEntry.showSuccess(id));
                }
            }

            //广告点击回调
            @Override
            public void onADClicked() {
                ADLog.d(TAG, "loadInsertScreen onADClicked() id = " + id);
                if (mCallback != null) {
                    mCallback.printLog(GDTLogEntry.click(id));
                }
            }

            //广告离开应用回调
            @Override
            public void onADLeftApplication() {
                ADLog.d(TAG, "loadInsertScreen onADLeftApplication()");
            }

            //广告关闭回调
            @Override
            public void onADClosed() {
                // Closing is the success signal, so the caller resumes after the interstitial is
                // dismissed.
                ADLog.d(TAG, "loadInsertScreen onADClosed() id = " + id);
                if (mCallback != null) {
                    mCallback.onSuccess();
                }
            }

            //新插屏广告渲染成功回调
            @Override
            public void onRenderSuccess() {
                ADLog.d(TAG, "loadInsertScreen onRenderSuccess()");
            }

            //新插屏广告渲染失败回调
            @Override
            public void onRenderFail() {
                // A render failure is only logged and sends nothing to the callback.
                ADLog.d(TAG, "loadInsertScreen onRenderFail()");
            }
        });
        // VideoOption设置视频播放策略的接口，可在广告拉取前调用
        unifiedInterstitialAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .setAutoPlayPolicy(1)
                .build());

        // The request starts only after the video option is set, so that option applies to this
        // load.
        if (isFullScreen) {
            unifiedInterstitialAD.loadFullScreenAD();
        } else {
            unifiedInterstitialAD.loadAD();
        }
    }

    /**
     * ------------------------ 以下为 Util 方法 -----------------------------
     */

    //Banner广告显示时的布局参数
    private ViewGroup.LayoutParams getBannerLayoutParams() {
        // Full screen width, with height = width / 6.4 rounded. Example: 1080 px gives 168.75,
        // which rounds to 169; 720 px gives 112.5, which rounds to 113.
        int bannerWidth = StarryUtils.getScreenWidth(mContext);
        int bannerHeight = Math.round(bannerWidth / 6.4f);
        return new ViewGroup.LayoutParams(bannerWidth, bannerHeight);
    }

    /**
     * 添加广告到容器中
     *
     * @param container 广告展示容器
     * @param adView    广告控件
     * @param params    广告显示参数
     * @param isDialog  是否为弹窗广告
     */
    private void addADToContainer(ViewGroup container, View adView, ViewGroup.LayoutParams params, boolean isDialog) {
        // A null container is silently ignored. Otherwise its old views are removed, so the new ad
        // is the only content.
        if (container == null) return;
        //清空容器中已有的视图
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        ADStratifiedModel stratifiedModel = InitializeManager.getInstance().getADStratifiedModel();
        ViewGroup adContainer = container;
        // Wrapping happens only for dialog ads when the stratified config sets
        // showGdtDialogCloseBtn to 1; otherwise the ad goes straight into the container.
        if (isDialog
                && stratifiedModel != null
                && stratifiedModel.showGdtDialogCloseBtn == 1) {
            // Inflated with attachToRoot false, then added explicitly, so the given params (when
            // not null) can be applied to the wrapper.
            RelativeLayout rlParent = (RelativeLayout) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.dialog_banner_parent, container, false);
            if (params == null) {
                container.addView(rlParent);
            } else {
                container.addView(rlParent, params);
            }
            // From here on the ad goes into the wrapper's content area instead of the outer
            // container.
            adContainer = rlParent.findViewById(R.id.rlContent);
            // The close button empties the whole outer container, which removes both the wrapper
            // and the ad.
            rlParent.findViewById(R.id.closeBtn).setOnClickListener(view -> container.removeAllViews());
        }
        // When params are given, they apply to the ad view as well as to the wrapper.
        if (params == null) {
            adContainer.addView(adView);
        } else {
            adContainer.addView(adView, params);
        }
    }

    /**
     * 回收AD
     *
     * @param container 广告展示容器
     */
    private void autoRecycleAD(ViewGroup container) {
        // Only clears the container; nothing is destroyed, because no view is given.
        autoRecycleAD(container, null);
    }

    /**
     * Clears the container, then destroys the object only when it is a NativeExpressADView; a null
     * or any other object is left untouched.
     */
    private void autoRecycleAD(ViewGroup container, Object obj) {
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
        }
        if (obj == null) {
            return;
        }
        if (obj instanceof NativeExpressADView) {
            ((NativeExpressADView) obj).destroy();
        }
    }

    @Override
    public void recycleAD(ADEntry adEntry) {
        // Only entries wrapping a single NativeExpressADView are destroyed. Entries wrapping other
        // objects, such as the list returned by preloadDialog, are left as they are.
        if (adEntry == null) return;
        Object adView = adEntry.getAdView();
        if (adView instanceof NativeExpressADView) {
            ((NativeExpressADView) adView).destroy();
            ADLog.d(TAG, "recycle gdt banner ad");
        }
    }
}
