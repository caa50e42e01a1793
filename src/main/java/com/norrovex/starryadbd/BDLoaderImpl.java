/*
 * Bridges the Baidu mobile ads SDK to the shared IADTypeLoader contract: initSDK configures the
 * SDK and caches per-type sizes, and loadAD sends the requested ADType to a private loader that
 * builds the SDK ad object, wires its listener to the caller's callback and loads or shows it.
 * Preload and render pairs share state through fields. preloadDialog leaves a ready AdView in
 * mAdView for renderDialog to take. preloadRewardVideo fills mPreloadRewardVideoAd and sets
 * isRewardCache, which renderRewardVideo checks before showing, or else it falls back to a fresh
 * load. Results reach callers only through the callbacks, with printLog entries tagged by vendor
 * and position id, and recycleAD or autoRecycleAD destroys banner views when they are finished.
 */
package com.norrovex.starryadbd;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobads.sdk.api.AdSettings;
import com.baidu.mobads.sdk.api.AdView;
import com.baidu.mobads.sdk.api.AdViewListener;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.InterstitialAd;
import com.baidu.mobads.sdk.api.InterstitialAdListener;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashLpCloseListener;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.IADTypeLoader;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;

import java.util.List;

import org.json.JSONObject;

/**
 * Holds one SDK ad object per kind in fields, so a new load of the same kind replaces the previous
 * one and listeners see whichever object is current when they fire.
 */
public class BDLoaderImpl implements IADTypeLoader {
    /**
     * Set just before each full-screen load so its listener can check readiness and show it once
     * the video has downloaded.
     */
    private FullScreenVideoAd mFullScreenVideoAd;
    /**
     * The ad created by the latest preloadRewardVideo call; renderRewardVideo shows it only while
     * isRewardCache is true and the SDK reports it ready.
     */
    private RewardVideoAd mPreloadRewardVideoAd;
    /**
     * Read by the direct reward listener at callback time, so it refers to the most recently
     * created direct-load reward ad.
     */
    private RewardVideoAd mRewardVideoAd;
    /**
     * Fallback width and height pairs from InitializeManager, read as index 0 for width and index
     * 1 for height; they stay null until initSDK runs, and loadAD then falls back to 0.
     */
    private int[] mBannerWH;
    private int[] mInsertPopWH;
    private int[] mDialogWH;
    /**
     * Hand-off slot for a preloaded dialog view: filled in preloadDialog's onAdReady and cleared
     * by renderDialog when it takes the view.
     */
    private AdView mAdView;
    private InterstitialAd mInterAd;
    /**
     * Starts as true and is replaced by the manager's orientation in initSDK.
     */
    private boolean isVertical = true;
    /**
     * True only between a preload's onAdLoaded and the next preload or render call, both of which
     * reset it.
     */
    private boolean isRewardCache;
    /**
     * Receives show, click and close events of the preloaded reward ad; renderRewardVideo sets it,
     * so those events go to the caller that renders, while cache results go to the caller that
     * preloaded.
     */
    private ADVideoCallback mRewardVideoCallback;

    /**
     * Vendor tag used in every log entry and ADEntry this class builds.
     */
    private ADVendorType getADVendorType() {
        return ADVendorType.BAI_DU;
    }

    @Override
    public void initSDK(Context context, ADSDKBuilder builder) {
        ADVendorType type = getADVendorType();
        InitializeManager manager = InitializeManager.getInstance();
        // The SDK config is built against the given context and initialized at once, before any ad
        // object is created.
        new BDAdConfig.Builder()
                .setAppsid(manager.getAppId(type))
                .build(context)
                .init();
        //权限设置
        MobadsPermissionSettings.setPermissionReadDeviceID(true);
        MobadsPermissionSettings.setPermissionLocation(true);
        MobadsPermissionSettings.setPermissionStorage(true);
        MobadsPermissionSettings.setPermissionAppList(true);
        ADLog.v("init bd sdk succeed current version is = " + AdSettings.getSDKVersion());
        // These arrays are used only when the request builder gives no positive width or height.
        mBannerWH = manager.getADTypeWH(type, ADType.BANNER);
        mDialogWH = manager.getADTypeWH(type, ADType.DIALOG_BANNER);
        mInsertPopWH = manager.getADTypeWH(type, ADType.INSERT_POP);
        isVertical = manager.isScreenVertical();
    }

    @Override
    public <Callback> void loadAD(AdParamsBuilder builder, String posId, Callback callback) {
        ADType adType = builder.getAdType();
        // Taken before the switch for the cases that need it; it may be null, and the splash,
        // banner, dialog-render, reward and insert loaders check their view or activity and report
        // CODE_PARAMS_NULL.
        Activity activity = builder.getActivityRef().get();
        switch (adType) {
            case SPLASH: //开屏广告
                loadSplash(builder.getContainerRef().get(), posId, (ADSplashCallback) callback);
                break;
            case BANNER: //banner信息流
            {
                // A positive builder size wins, otherwise the cached pair is used: with builder
                // width 0 and mBannerWH {640, 100} the width is 640, with builder width 320 it is
                // 320, and with no cached array it is 0.
                int width = builder.getWidth() > 0 ? builder.getWidth() : (mBannerWH == null ||
                        mBannerWH.length == 0 ? 0 : mBannerWH[0]);
                int height = builder.getHeight() > 0 ? builder.getHeight() : (mBannerWH == null ||
                        mBannerWH.length == 0 ? 0 : mBannerWH[1]);
                loadBanner(posId, adType, builder.getContainerRef().get(), width, height, (ADBannerCallback) callback);
                break;
            }
            case DIALOG_BANNER: //插屏
            {
                // Dialog banners use the same rule with the dialog size pair.
                int width = builder.getWidth() > 0 ? builder.getWidth() : (mDialogWH == null ||
                        mDialogWH.length == 0 ? 0 : mDialogWH[0]);
                int height = builder.getHeight() > 0 ? builder.getHeight() : (mDialogWH == null ||
                        mDialogWH.length == 0 ? 0 : mDialogWH[1]);
                loadBanner(posId, adType, builder.getContainerRef().get(), width, height, (ADBannerCallback) callback);
                break;
            }
            case PRELOAD_DIALOG: //预加载插屏广告
            {
                // Preloading computes dialog sizes the same way before handing off to
                // preloadDialog.
                int width = builder.getWidth() > 0 ? builder.getWidth() : (mDialogWH == null ||
                        mDialogWH.length == 0 ? 0 : mDialogWH[0]);
                int height = builder.getHeight() > 0 ? builder.getHeight() : (mDialogWH == null ||
                        mDialogWH.length == 0 ? 0 : mDialogWH[1]);
                preloadDialog(activity, posId, width, height, (ADBannerCallback) callback);
                break;
            }
            case RENDER_DIALOG: //获取并且渲染预加载插屏广告
            {
                int width = builder.getWidth() > 0 ? builder.getWidth() : (mDialogWH == null ||
                        mDialogWH.length == 0 ? 0 : mDialogWH[0]);
                int height = builder.getHeight() > 0 ? builder.getHeight() : (mDialogWH == null ||
                        mDialogWH.length == 0 ? 0 : mDialogWH[1]);
                // Rendering may fall back to a fresh dialog load, which is why it also needs the
                // sizes and the container.
                renderDialog(posId, builder.getContainerRef().get(), width, height, (ADBannerCallback) callback);
                break;
            }
            case RENDER_REWARD_VIDEO: //获取并且渲染预加载激励视频广告
                // Shows the cached reward ad if one is ready, otherwise loads one directly.
                renderRewardVideo(builder, activity, posId, (ADVideoCallback) callback);
                break;
            case PRELOAD_REWARD_VIDEO:  //预加载激励视频广告
                preloadRewardVideo(activity, posId, (ADVideoCallback) callback);
                break;
            case REWARD_VIDEO:  //激励视频广告
                loadRewardVideo(builder, activity, posId, (ADVideoCallback) callback);
                break;
            case INSERT_SCREEN: //全屏视频插屏广告
                // true selects the full-screen video interstitial and false the pop-up
                // interstitial.
                loadInsertScreen(posId, true, activity, (ADInsertCallback) callback);
                break;
            case INSERT_POP: //弹屏广告
                loadInsertScreen(posId, false, activity, (ADInsertCallback) callback);
                break;
            // The offerwall types are not served by this vendor; the failure is reported at once
            // through the banner callback with CODE_NOT_SUPPORT.
            case OFFERWALL_BANNER: //积分墙banner广告
            case RENDER_OFFERWALL_BANNER: //获取并且渲染积分墙banner广告
            case PRELOAD_OFFERWALL_BANNER: //预加载积分墙banner广告
                ((ADBannerCallback) callback).onError(ErrorCode.CODE_NOT_SUPPORT, "not support");
                ADLog.e("this ad type not support , switch other vendor now.");
                break;
            // Any other type returns without calling the callback, so the caller gets no result.
            default:
                break;
        }
    }

    /**
     * 开屏广告加载
     *
     * @param container
     * @param posId
     * @param callback
     */
    private void loadSplash(ViewGroup container, String posId, ADSplashCallback callback) {
        // The container supplies the SDK context and receives the splash, so without it nothing
        // can be loaded.
        if (container == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e("show splash params error ！！！ container must be not null");
            return;
        }
        SplashLpCloseListener listener = new SplashLpCloseListener() {
            // One listener is made per call, so this flag lets onSuccess fire at most once per
            // splash.
            private boolean finished = false;

            @Override
            public void onLpClosed() {
                // Both a landing-page close and a dismissal count as the splash finishing. The
                // first of them reports onSuccess.
                if (callback != null && !finished) {
                    finished = true;
                    callback.onSuccess();
                }
                ADLog.d("show splash onLpClosed() bd id = " + posId);
            }

            @Override
            public void onAdDismissed() {
                if (callback != null && !finished) {
                    finished = true;
                    callback.onSuccess();
                }
                ADLog.d("show splash onAdDismissed() bd id = " + posId);
            }

            @Override
            public void onADLoaded() {
                ADLog.d("show splash onADLoaded() bd id = " + posId);
            }

            @Override
            public void onAdFailed(String error) {
                // Splash failures are always reported as CODE_AD_NULL carrying the SDK's message
                // text.
                int code = ErrorCode.CODE_AD_NULL;
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType()
                            .getVendor()).setPosId(posId).setCode(code).setMsg(error));
                    callback.onError(code, error);
                }
                ADLog.e("show splash failed bd id = " + posId + ", error code = " + code + ", error msg = " + error);
            }

            @Override
            public void onAdPresent() {
                // Presenting only logs a show; the splash is reported as finished later, on
                // dismissal or landing-page close.
                ADLog.d("show splash onADPresent() bd id = " + posId);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                }
            }

            @Override
            public void onAdClick() {
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                }
                ADLog.d("show splash onADClicked() bd id = " + posId);
            }
        };
        RequestParameters.Builder builder = new RequestParameters.Builder();
        // Extras are passed to the SDK as string key and value pairs.
        builder.addExtra("timeout", "4200");
        builder.addExtra("displayDownloadInfo", "true");//展示广告app应用信息
        builder.addExtra("region_click", "true");//设置全区域可点击
        builder.addExtra("use_dialog_frame", "true");//点击广告时的loading页用系统默认dialog包裹
        RequestParameters requestParameters = builder.build();
        // The listener above receives every event from this splash instance.
        SplashAd splashAd = new SplashAd(container.getContext(), posId, requestParameters, listener);
        // 加载并展示到容器中
        splashAd.loadAndShow(container);
    }

    /**
     * 横幅广告
     *
     * @param posId
     * @param type
     * @param container
     * @param adWidth
     * @param adHeight
     * @param callback
     */
    private void loadBanner(String posId, ADType type, ViewGroup container, int adWidth, int adHeight, ADBannerCallback callback) {
        // The tag only labels logs: BANNER gives "banner" and any other type, including
        // DIALOG_BANNER, gives "dialog".
        String adTag = type == ADType.BANNER ? "banner" : "dialog";
        ADLog.d("show " + adTag + " bd id = " + posId + " width = " + adWidth + ", height = " + adHeight);
        if (container == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e("show " + adTag + " params error ！！！ container must be not null");
            return;
        }
        // A new AdView is made on every call with the container's context, so repeated calls add
        // more views unless they are recycled.
        AdView adView = new AdView(container.getContext(), posId);
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdSwitch() {
                ADLog.d("show " + adTag + " onAdSwitch bd id = " + posId);
            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
                ADLog.d("show " + adTag + " onAdShow bd id = " + posId);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                    // Posting defers reading the size until the view has been through layout,
                    // since before that getWidth and getHeight return 0.
                    adView.post(() -> {
                        int bannerWidth = adView.getWidth();
                        int bannerHeight = adView.getHeight();
                        callback.onSuccess(new ADEntry(getADVendorType(), adView), bannerWidth, bannerHeight);
                        ADLog.d("show " + adTag + " success bd id = " + posId + " width = " + bannerWidth + ", height = " + bannerHeight);
                    });
                }
            }

            @Override
            public void onAdReady(AdView adView) {
                // Readiness is only logged; success is reported from onAdShow.
                ADLog.d("show " + adTag + " onAdReady bd id = " + posId);
            }

            @Override
            public void onAdFailed(String error) {
                // Banner failures are reported as CODE_AD_NULL with the SDK's message.
                int code = ErrorCode.CODE_AD_NULL;
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType()
                            .getVendor()).setPosId(posId).setCode(code).setMsg(error));
                    callback.onError(code, error);
                    // On failure the container is emptied, so the AdView added below does not stay
                    // in it, and the AdView is destroyed.
                    autoRecycleAD(container, adView);
                }
                ADLog.d("show " + adTag + " onAdFailed bd id = " + posId + ", error code = " + code + ", error msg = " + error);
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {
                // Clicks are only logged; the callback's success and error paths are untouched.
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                }
                ADLog.d("show " + adTag + " onAdClick bd id = " + posId);
            }

            @Override
            public void onAdClose(JSONObject jsonObject) {
                ADLog.d("show " + adTag + " onAdClose bd id = " + posId);
            }
        });

        // These are RelativeLayout params, so the centering rule takes effect only when the
        // container is a RelativeLayout.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(adWidth, adHeight);
        rllp.addRule(RelativeLayout.CENTER_IN_PARENT); // 居中显示
        // Detaches the view from any previous parent, since adding a view that already has one
        // throws.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // The container is forced visible before the ad view is added, and the view is added
        // before the SDK reports show or failure.
        container.setVisibility(View.VISIBLE);
        container.addView(adView, rllp);
    }

    /**
     * 信息流广告调用方法
     */
    private void loadFeed(String posId, ADType type, ViewGroup container, int adWidth, int adHeight, ADBannerCallback callback) {
        // Builds a native feed ad: it loads through BaiduNativeManager and renders the first
        // response in a FeedNativeView inside the container.
        String adTag = type == ADType.BANNER ? "banner" : "dialog";
        ADLog.d("show " + adTag + " bd id = " + posId + " width = " + adWidth + ", height = " + adHeight);
        if (container == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e("show " + adTag + " params error ！！！ container must be not null");
            return;
        }
        // Request extras are fixed values set here, not taken from the caller.
        final RequestParameters parameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .addExtra("sex", "1")//可选
                .addExtra("fav_book", "这是小说的名称1/这是小说的名称2/这是小说的名称3")
                .addExtra("page_title", "测试书名")
                .addExtra("page_content_id", "10930484090")
                .addExtra("page_content_category", "一级分类/二级分类")
                .addExtra("page_content_label", "标签1/标签2/标签3")
                .build();
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(container.getContext(), posId);
        baiduNativeManager.loadFeedAd(parameters, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> adList) {
                ADLog.d("show " + adTag + " onNativeLoad() bd id = " + posId);
                //信息流展示
                int code = ErrorCode.CODE_AD_NULL;
                // A null or empty list is treated like a failure and reported as CODE_AD_NULL.
                if (adList == null || adList.isEmpty()) {
                    if (callback != null) {
                        callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType()
                                .getVendor()).setPosId(posId).setCode(code).setMsg("fetched banner error, sdk callback error"));
                        callback.onError(code, "fetched banner error, sdk callback error");
                    }
                    ADLog.d("show  " + adTag + " adList bd id = " + posId + ", error code = " + code + ", error msg = " + "fetched banner error, sdk callback error");
                    return;
                }
                // Only the first response is rendered; any others in the list are ignored.
                NativeResponse response = adList.get(0);
                if (response == null) {
                    if (callback != null) {
                        callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType()
                                .getVendor()).setPosId(posId).setCode(code).setMsg("fetched banner error, sdk callback error"));
                        callback.onError(code, "fetched banner error, sdk callback error");
                    }
                    ADLog.d("show  " + adTag + " nativeResponse bd id = " + posId + ", error code = " + code + ", error msg = " + "fetched banner error, sdk callback error");
                    return;
                }
                // The cast expects the SDK to return XAdNativeResponse instances; any other
                // NativeResponse type would raise ClassCastException here.
                XAdNativeResponse xAdNativeResponse = (XAdNativeResponse) response;
                FeedNativeView feedNativeView = new FeedNativeView(container.getContext());
                if (feedNativeView.getParent() != null) {
                    ((ViewGroup) feedNativeView.getParent()).removeView(feedNativeView);
                }
                //绑定广告数据
                feedNativeView.setAdData(xAdNativeResponse);
                //添加至容器中
                container.addView(feedNativeView);
                // Interaction is registered on the container holding the feed view, and its events
                // below are only logged apart from clicks.
                xAdNativeResponse.registerViewForInteraction(container, new NativeResponse.AdInteractionListener() {
                    @Override
                    public void onAdClick() {
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                        }
                        ADLog.d("show  " + adTag + " onAdClick bd id = " + posId);
                    }

                    @Override
                    public void onADExposed() {
                        ADLog.d("show  " + adTag + " onADExposed bd id = " + posId);
                    }

                    @Override
                    public void onADExposureFailed(int reason) {
                        ADLog.d("show  " + adTag + " onADExposureFailed bd id = " + posId + ", error code = " + reason);
                    }

                    @Override
                    public void onADStatusChanged() {
                        ADLog.d("show  " + adTag + " onADStatusChanged bd id = " + posId);
                    }

                    @Override
                    public void onAdUnionClick() {
                        ADLog.d("show  " + adTag + " onAdUnionClick bd id = " + posId);
                    }
                });
            }

            @Override
            public void onNoAd(int code, String error) {
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType()
                            .getVendor()).setPosId(posId).setCode(code).setMsg(error));
                    callback.onError(code, error);
                }
                ADLog.d("show  " + adTag + " onNoAd bd id = " + posId + ", error code = " + code + ", error msg = " + error);
            }

            @Override
            public void onNativeFail(int code, String error) {
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType()
                            .getVendor()).setPosId(posId).setCode(code).setMsg(error));
                    callback.onError(code, error);
                }
                ADLog.d("show  " + adTag + " onNativeFail bd id = " + posId + ", error code = " + code + ", error msg = " + error);
            }

            @Override
            public void onVideoDownloadSuccess() {
                //视屏广告缓存成功
                ADLog.d("show  " + adTag + " onVideoDownloadSuccess bd id = " + posId);
            }

            @Override
            public void onVideoDownloadFailed() {
                //视屏广告缓存失败
                ADLog.d("show  " + adTag + " onVideoDownloadFailed bd id = " + posId);
            }

            @Override
            public void onLpClosed() {
                //广告落地页关闭
                ADLog.d("show  " + adTag + " onLpClosed bd id = " + posId);
            }
        });
    }

    /**
     * 预加载插屏广告
     *
     * @param activity
     * @param posId
     * @param adWidth
     * @param adHeight
     * @param callback
     */
    private void preloadDialog(Activity activity, String posId, int adWidth, int adHeight, ADBannerCallback callback) {
        // The view is created with the activity and never added to a layout here; it only waits
        // for the SDK to report it ready.
        AdView adView = new AdView(activity, posId);
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdSwitch() {
                ADLog.d("show preload onAdSwitch bd id = " + posId);
            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
                ADLog.d("show preload onAdShow bd id = " + posId);
            }

            @Override
            public void onAdReady(AdView adView) {
                ADLog.d("show preload onAdReady bd id = " + posId);
                // The parameter shadows the local view, so the instance stored for renderDialog is
                // the one the SDK supplies.
                mAdView = adView;
                if (callback != null) {
                    // The stored view is not in a layout yet, so the sizes read here are those
                    // before layout, which is 0 for an unlaid-out view.
                    int bannerWidth = mAdView.getWidth();
                    int bannerHeight = mAdView.getHeight();
                    // Preload results are logged as cache outcomes, CACHE_AD_SUC here and
                    // CACHE_AD_FAIL on failure, rather than as shows.
                    callback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_SUC, getADVendorType().getVendor()).setPosId(posId));
                    callback.onSuccess(new ADEntry(getADVendorType(), mAdView), bannerWidth, bannerHeight);
                }
            }

            @Override
            public void onAdFailed(String error) {
                int code = ErrorCode.CODE_AD_NULL;
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_FAIL, getADVendorType()
                            .getVendor()).setPosId(posId).setCode(code).setMsg(error));
                    callback.onError(code, error);
                }
                ADLog.d("show preload onAdFailed bd id = " + posId + ", error code = " + code + ", error msg = " + error);
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                }
                ADLog.d("show preload onAdClick bd id = " + posId);
            }

            @Override
            public void onAdClose(JSONObject jsonObject) {
                ADLog.d("show preload onAdClose bd id = " + posId);
            }
        });
    }

    /**
     * 显示预加载插屏广告
     *
     * @param posId
     * @param container
     * @param adWidth
     * @param adHeight
     * @param callback
     */
    private void renderDialog(String posId, ViewGroup container, int adWidth, int adHeight, ADBannerCallback callback) {
        ADLog.d("show render dialog bd id = " + posId);
        // The container is checked first because both the cached path and the fallback path add a
        // view to it.
        if (container == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e("show render dialog error ！！！ container must be not null");
            return;
        }
        // With nothing preloaded, a normal dialog banner load stands in, and that load reports
        // through the same callback.
        if (mAdView == null) {
            loadBanner(posId, ADType.DIALOG_BANNER, container, adWidth, adHeight, callback);
            ADLog.e("show render dialog preload is null, reload new ad");
            return;
        }
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(adWidth, adHeight);
        rllp.addRule(RelativeLayout.CENTER_IN_PARENT); // 居中显示
        // The preloaded view is rendered once; the next render needs a new preload or loads anew.
        AdView adView = mAdView;
        mAdView = null;
        // Removes the view from any earlier parent, since adding a view that already has one
        // throws.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.addView(adView, rllp);
        if (callback != null) {
            callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
            // Sizes are read after layout for the same reason as in loadBanner.
            adView.post(() -> {
                int bannerWidth = adView.getWidth();
                int bannerHeight = adView.getHeight();
                callback.onSuccess(new ADEntry(getADVendorType(), adView), bannerWidth, bannerHeight);
                ADLog.d("show render dialog success bd id = " + posId + " width = " + bannerWidth + ", height = " + bannerHeight);
            });
        }
    }

    /**
     * 激励视屏广告
     *
     * @param activity
     * @param posId
     */
    private void loadRewardVideo(AdParamsBuilder builder, Activity activity, String posId, ADVideoCallback callback) {
        // Loads a reward video and shows it on its own once the video has downloaded, unless the
        // callback asks to drop it; closing reports whether the reward was earned.
        ADLog.d("show video BD id = " + posId);
        // The SDK ad needs an activity, so a missing one is reported as CODE_PARAMS_NULL before
        // anything is created.
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e("show video params error ！！！ activity must be not null");
            return;
        }
        RewardVideoAd.RewardVideoAdListener listener = new RewardVideoAd.RewardVideoAdListener() {
            // Per-load flag that only playCompletion sets, so the reward depends on the video
            // playing to its end.
            private boolean canReward = false;

            @Override
            public void onAdShow() {
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                }
                ADLog.d("show video onAdShow() BD id = " + posId);
            }

            @Override
            public void onAdClick() {
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                }
                ADLog.d("show video onAdClick() BD id = " + posId);
            }

            @Override
            public void onAdClose(float playScale) {
                if (callback != null) {
                    // Closing reports the reward state: a video closed before playCompletion gives
                    // onSuccess(false), and one played to the end gives onSuccess(true).
                    callback.onSuccess(canReward);
                }
                ADLog.d("show video onAdClose() BD id = " + posId);
            }

            @Override
            public void onAdFailed(String error) {
                int code = ErrorCode.CODE_AD_NULL;
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType()
                            .getVendor()).setPosId(posId).setCode(code).setMsg(error));
                    callback.onError(code, error);
                }
                ADLog.d("show video onAdFailed() BD id = " + posId + ", error code = " + code + ", error msg = " + error);
            }

            @Override
            public void onVideoDownloadSuccess() {
                //视屏广告缓存成功
                boolean canShow = mRewardVideoAd.isReady();
                if (callback != null) {
                    // When the callback says to abort, the downloaded ad is neither shown nor
                    // reported as failed; the method returns after logging.
                    boolean abort = callback.abortAD(builder);
                    if (abort) { //舍弃此广告
                        ADLog.w("show video onVideoDownloadSuccess() BD abort = " + abort);
                        return;
                    }
                }
                if (canShow) {
                    mRewardVideoAd.show();
                } else {
                    // A downloaded but unready ad goes down the download-failure path, so the
                    // caller gets a CODE_AD_NULL error.
                    onVideoDownloadFailed();
                }
                ADLog.d("show video onVideoDownloadSuccess() BD id = " + posId + ", canShow: " + canShow);
            }

            @Override
            public void onVideoDownloadFailed() {
                int code = ErrorCode.CODE_AD_NULL;
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType()
                            .getVendor()).setPosId(posId).setCode(code).setMsg("fetched video error, sdk callback error"));
                    callback.onError(code, "fetched video error, sdk callback error");
                }
                ADLog.d("show video onVideoDownloadFailed() BD id = " + posId + ", error code = " + code + ", error msg = " + "fetched video error, sdk callback error");
            }

            @Override
            public void playCompletion() {
                canReward = true;
                ADLog.d("show video playCompletion() BD id = " + posId);
            }

            @Override
            public void onAdSkip(float playScale) {
                ADLog.d("show video onAdSkip() BD id = " + posId);
            }

            @Override
            public void onAdLoaded() {
                ADLog.d("show video onAdLoaded() BD id = " + posId);
            }
        };
        // Assigned to the field before load so the listener's download handler can reach this
        // instance.
        mRewardVideoAd = new RewardVideoAd(activity, posId, listener, true);
        mRewardVideoAd.load();
    }

    /**
     * 预加载激励视屏广告
     *
     * @param activity
     * @param posId
     * @param callback
     */
    private void preloadRewardVideo(Activity activity, String posId, ADVideoCallback callback) {
        // Caches a reward video without showing it; onAdLoaded marks it ready for
        // renderRewardVideo and reports the cache result to this callback.
        ADLog.d("show preload video BD id = " + posId);
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e("show preload video params error ！！！ activity must be not null");
            return;
        }
        // Cleared before the new load so that, until the new ad loads, a render falls back to a
        // direct load instead of relying on an earlier cache.
        isRewardCache = false;
        RewardVideoAd.RewardVideoAdListener listener = new RewardVideoAd.RewardVideoAdListener() {
            private boolean canReward = false;

            @Override
            public void onAdShow() {
                // Display events go to whichever callback renderRewardVideo stored, which may be
                // null if the ad has not been rendered.
                if (mRewardVideoCallback != null) {
                    mRewardVideoCallback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                }
                ADLog.d("show preload video onAdShow() BD id = " + posId);
            }

            @Override
            public void onAdClick() {
                if (mRewardVideoCallback != null) {
                    mRewardVideoCallback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                }
                ADLog.d("show preload video onAdClick() BD id = " + posId);
            }

            @Override
            public void onAdClose(float playScale) {
                if (mRewardVideoCallback != null) {
                    mRewardVideoCallback.onSuccess(canReward);
                }
                ADLog.d("show preload video onAdClose() BD id = " + posId);
            }

            @Override
            public void onAdFailed(String error) {
                int code = ErrorCode.CODE_AD_NULL;
                // Load failures go to the preloading callback and are logged as cache failures.
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_FAIL, getADVendorType()
                            .getVendor()).setPosId(posId).setCode(code).setMsg(error));
                    callback.onError(code, error);
                }
                ADLog.d("show preload video onAdFailed() BD id = " + posId + ", error code = " + code + ", error msg = " + error);
            }

            @Override
            public void onVideoDownloadSuccess() {
                //视屏广告缓存成功
                ADLog.d("show preload video onVideoDownloadSuccess() BD id = " + posId);
            }

            @Override
            public void onVideoDownloadFailed() {
                //视屏广告缓存失败
                int code = ErrorCode.CODE_AD_NULL;
                // A failed video download is only logged here; the preloading callback is not
                // told.
                ADLog.d("show preload video onVideoDownloadFailed() BD id = " + posId + ", error code = " + code + ", error msg = " + "fetched video error, sdk callback error");
            }

            @Override
            public void playCompletion() {
                canReward = true;
                ADLog.d("show preload video playCompletion() BD id = " + posId);
            }

            @Override
            public void onAdSkip(float playScale) {
                ADLog.d("show preload video onAdSkip() BD = " + posId);
            }

            @Override
            public void onAdLoaded() {
                // Marks the cache ready and reports onSuccess(false): the ad is cached but nothing
                // has been watched yet.
                isRewardCache = true;
                ADLog.d("show preload video onAdLoaded() BD id = " + posId);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_SUC, getADVendorType().getVendor()).setPosId(posId));
                    callback.onSuccess(false);
                }
            }
        };

        // Replaces any earlier preloaded ad, whose listener no longer backs the cached state.
        mPreloadRewardVideoAd = new RewardVideoAd(activity, posId, listener, true);
        mPreloadRewardVideoAd.load();
    }

    /**
     * 渲染预加载激励视频广告
     *
     * @param builder
     * @param activity
     * @param posId
     * @param callback
     */
    private void renderRewardVideo(AdParamsBuilder builder, Activity activity, String
            posId, ADVideoCallback callback) {
        // Example: after a preload fires onAdLoaded, the first render shows the cached ad and
        // clears the flag, so a second render without a new preload loads a fresh ad through
        // loadRewardVideo.
        ADLog.d("show render video BD id = " + posId);
        if (isRewardCache && mPreloadRewardVideoAd != null && mPreloadRewardVideoAd.isReady()) {
            // Stored before show so the preload listener's show, click and close events reach this
            // caller.
            this.mRewardVideoCallback = callback;
            mPreloadRewardVideoAd.show();
            isRewardCache = false;
        } else {
            ADLog.d("show render video BD ad not cache, reload new ad.");
            isRewardCache = false;
            // Cleared so that events from the earlier preloaded ad no longer reach a previous
            // render caller.
            mRewardVideoCallback = null;
            loadRewardVideo(builder, activity, posId, callback);
        }
    }

    /**
     * 插屏广告：全屏视频或弹屏
     *
     * @param posId
     * @param bFullScreen
     * @param activity
     * @param callback
     */
    private void loadInsertScreen(String posId, boolean bFullScreen, Activity activity, ADInsertCallback
            callback) {
        // Both interstitial kinds need an activity, so a missing one is reported as
        // CODE_PARAMS_NULL before dispatch.
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e("show loadInsertScreen params error ！！！ activity must be not null");
            return;
        }
        if (bFullScreen) {
            loadInsertFullScreen(posId, activity, callback);
        } else {
            loadInsertPopScreen(posId, activity, callback);
        }
    }

    /**
     * 全屏视频插屏广告
     *
     * @param posId
     * @param activity
     * @param callback
     */
    private void loadInsertFullScreen(String posId, Activity activity, ADInsertCallback
            callback) {
        // Loads a full-screen video interstitial and shows it once the video has downloaded and is
        // ready; success is reported when it is shown, not when it is closed.
        ADLog.d("show loadInsertScreen bd id = " + posId);
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e("show loadInsertScreen params error ！！！ activity must be not null");
            return;
        }
        FullScreenVideoAd.FullScreenVideoAdListener fullScreenVideoAdListener = new FullScreenVideoAd.FullScreenVideoAdListener() {
            @Override
            public void onAdShow() {
                //广告展示
                if (callback != null) {
                    // For interstitials, the show is the success event; closing is only logged.
                    callback.onSuccess();
                }
                ADLog.d("show loadInsertScreen onAdShow bd id = " + posId);
            }

            @Override
            public void onAdClick() {
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                }
                ADLog.d("show loadInsertScreen onAdClick bd id = " + posId);
            }

            @Override
            public void onAdClose(float playScale) {
                //广告关闭
                ADLog.d("show loadInsertScreen onAdClose bd id = " + posId);
            }

            @Override
            public void onAdFailed(String reason) {
                int code = ErrorCode.CODE_AD_NULL;
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType()
                            .getVendor()).setPosId(posId).setCode(code).setMsg(reason));
                    callback.onError(code, reason);
                }
                ADLog.d("show loadInsertScreen onAdFailed bd id = " + posId + ", error code = " + code + ", error msg = " + reason);
            }

            @Override
            public void onVideoDownloadSuccess() {
                //视屏广告缓存成功
                boolean canShow = mFullScreenVideoAd.isReady();
                ADLog.d("show loadInsertScreen onVideoDownloadSuccess bd id = " + posId + ',' + "canShow: " + canShow);
                if (canShow) {
                    // Showing happens automatically here, so the caller never calls show itself.
                    mFullScreenVideoAd.show();
                } else {
                    // An unready ad is routed into the download-failure path, which reports
                    // CODE_AD_NULL to the caller.
                    onVideoDownloadFailed();
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                //视屏广告缓存失败
                int code = ErrorCode.CODE_AD_NULL;
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType()
                            .getVendor()).setPosId(posId).setCode(code).setMsg("fetched loadInsertScreen error, sdk callback error"));
                    callback.onError(code, "fetched loadInsertScreen error, sdk callback error");
                }
                ADLog.d("show loadInsertScreen onVideoDownloadFailed bd id = " + posId + ", error code = " + code + ", error msg = " + "fetched loadInsertScreen error, sdk callback error");
            }

            @Override
            public void playCompletion() {
                ADLog.d("show loadInsertScreen playCompletion bd id = " + posId);
            }

            @Override
            public void onAdSkip(float playScale) {
                ADLog.d("show loadInsertScreen onAdSkip bd id = " + posId);
            }

            @Override
            public void onAdLoaded() {
                ADLog.d("show loadInsertScreen onAdLoaded bd id = " + posId);
            }
        };

        // Assigned before load so the listener reaches this instance when the download finishes.
        mFullScreenVideoAd = new FullScreenVideoAd(activity, posId, fullScreenVideoAdListener, true);
        mFullScreenVideoAd.load();
    }

    /**
     * 弹屏广告
     *
     * @param posId
     * @param activity
     * @param callback
     */
    private void loadInsertPopScreen(String posId, Activity activity, ADInsertCallback
            callback) {
        // 1.创建InterstitialAd类的实例，提供Activity的上下文环境和广告位id
        mInterAd = new InterstitialAd(activity, posId);
        // 设置APPSID
        mInterAd.setAppSid(InitializeManager.getInstance().getAppId(getADVendorType()));
        // 2.设置广告监听器
        mInterAd.setListener(new InterstitialAdListener() {
            @Override
            public void onAdReady() {
                // 插屏广告资源准备完毕
                ADLog.d("show loadInsertScreen onAdReady bd id = " + posId);
                // The pop interstitial is shown on the same activity as soon as the SDK reports it
                // ready.
                mInterAd.showAd(activity);
            }

            @Override
            public void onAdPresent() {
                // 插屏广告展示成功
                if (callback != null) {
                    // Success is reported when the ad is presented.
                    callback.onSuccess();
                }
                ADLog.d("show loadInsertScreen onAdPresent bd id = " + posId);
            }

            @Override
            public void onAdClick(InterstitialAd ad) {
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                }
                ADLog.d("show loadInsertScreen onAdClick bd id = " + posId);
            }

            @Override
            public void onAdDismissed() {
                // 广告展示中断
                ADLog.d("show loadInsertScreen onAdDismissed bd id = " + posId);
            }

            @Override
            public void onAdFailed(String reason) {
                // 广告请求失败
                int code = ErrorCode.CODE_AD_NULL;
                // Request failures are reported as CODE_AD_NULL with the SDK's reason text.
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType()
                            .getVendor()).setPosId(posId).setCode(code).setMsg(reason));
                    callback.onError(code, reason);
                }
                ADLog.d("show loadInsertScreen onAdPresent bd id = " + posId);
            }
        });

        // 3. 发起广告请求
        mInterAd.loadAd();
    }

    /**
     * Clears the container without destroying any ad object.
     */
    private void autoRecycleAD(ViewGroup container) {
        autoRecycleAD(container, null);
    }

    /**
     * Empties the container, then destroys the object only if it is an AdView; null is ignored and
     * other object types are left as they are.
     */
    private void autoRecycleAD(ViewGroup container, Object object) {
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
        }
        if (object == null) {
            return;
        }
        if (object instanceof AdView) {
            ((AdView) object).destroy();
            ADLog.d("autoRecycleAD bd banner ad");
        }
    }

    /**
     * Releases the view inside an ADEntry: a null entry is ignored, only AdView instances are
     * destroyed, and the view is not removed from its parent here.
     */
    @Override
    public void recycleAD(ADEntry adEntry) {
        if (adEntry == null) {
            return;
        }
        Object object = adEntry.getAdView();
        if (object instanceof AdView) {
            ((AdView) object).destroy();
            ADLog.d("recycle bd banner ad");
        }
    }
}
