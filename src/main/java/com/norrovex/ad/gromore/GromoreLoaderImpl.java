/*
 * Adapts a mediation ad SDK to the app's IADTypeLoader interface. initSDK configures the SDK and
 * caches per-type sizes and fallback entries from InitializeManager; loadAD then routes each
 * request by ADType to a private loader that builds a slot, requests the ad and turns SDK events
 * into printLog entries plus onSuccess or onError on the caller's callback. Dialog, offer-wall and
 * reward-video requests come in preload and render pairs that share instance fields: a preload
 * stores a loaded ad and sets a flag, and the matching render uses it once or falls back to a
 * fresh load. Direct reward-video loads race a delayed handler message that reports a timeout
 * unless a load callback removes it first. The loaders read the context, sizes and fallback
 * entries that initSDK stores, so initSDK is expected to run first.
 */
package com.norrovex.ad.gromore;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;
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
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.model.PledgeEntry;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;
import com.soldalin.molitt.util.UIUtil;

import java.util.List;

public class GromoreLoaderImpl implements IADTypeLoader {
    /** 广告加载超时时长*/
    private static int AD_TIME_OUT = 5000;
    /** 广告超时 */
    private static final int REWARD_VIDEO_TIMEOUT = 10 * 1000;
    private static final String TAG = "STARRY-AD-GROMORE";
    /**
     * Message code of the reward-video timeout, used both to post the message and to remove it
     * when a load answers in time.
     */
    private static final int GROMORE_TIMEOUT_REWARD_VIDEO = 1;

    /**
     * Copied from InitializeManager in initSDK and turned into orientation 1 (vertical) or 2
     * (horizontal) for reward and full-screen video slots. Stays true if initSDK throws before
     * reading it.
     */
    private boolean isVertical = true;
    /**
     * Taken from the SDK builder, not from the context argument of initSDK; used only to convert
     * the offer-wall logo size from dp to pixels.
     */
    private Context mContext;
    /**
     * True while mGMRewardAd holds a loaded ad that renderRewardVideo may show. Set by each
     * successful reward load callback, cleared when a preload starts and when renderRewardVideo
     * takes the cached ad.
     */
    private boolean isRewardCache;
    /** 激励视频广告信息 */
    private GromoreADInfo mRewardAdInfo;
    /** 激励视频缓存后的缓存对象 */
    private GMRewardAd mGMRewardAd;
    /** 缓存的原生广告 */
    private GMNativeAd mGMNativeAd;
    /** 记录激励视频加载最新时间 */
    private long rewardVideoCurTime;
    /** 横幅广告尺寸(dp) */
    private int[] mBannerWH;
    /** 弹窗广告尺寸(dp) */
    private int[] mDialogWH;
    /** mOfferWallWH广告尺寸(dp) */
    private int[] mOfferWallWH;
    /** 缓存的数据 */
    private List<PledgeEntry> pledgeEntries;
    /** 广告超时 listener */
    private Handler handler = new Handler() {
        // Runs only when the reward-video timeout message was not removed in time. The message
        // carries the RewardTimeoutInfo of the load that posted it, so the timeout is stamped on
        // that load's info and reported to that load's callback even if a later load has replaced
        // the shared reward fields. The Handler is built with the no-argument constructor, so this
        // runs on the looper of the thread that created this loader.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GROMORE_TIMEOUT_REWARD_VIDEO) {
                RewardTimeoutInfo info = (RewardTimeoutInfo) msg.obj;
                if (info != null && info.callback != null) {
                    // The info is overwritten first so the SHOW_FAIL entry carries the timeout
                    // code and message rather than any earlier SDK error held by the same object.
                    info.adInfo.code = ErrorCode.CODE_TIMEOUT;
                    info.adInfo.msg = ErrorCode.CODE_TIMEOUT_MSG;
                    info.callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(info.adInfo, info.ttRewardAd), LogKey.SHOW_FAIL));
                    info.callback.onError(ErrorCode.CODE_TIMEOUT, ErrorCode.CODE_TIMEOUT_MSG);
                }
            }
        }
    };
    /** 预加载的bannerAD */
    private GMBannerAd mPreloadBannerViewAd;
    /**
     * Set by a successful dialog or offer-wall preload and cleared by each render or offer-wall
     * preload. While it is false, no preloaded ad is reused.
     */
    private boolean isDialogPreloaded = false;


    /**
     * Initializes the mediation SDK with the app id that InitializeManager keeps for this vendor,
     * the builder's app name and debug flag, and the device id from getAndroidId; the debug flag
     * also turns on the ad network test mode. Afterwards it caches the banner, dialog and
     * offer-wall sizes and the fallback entries. Any exception is logged and swallowed, so fields
     * not reached keep their previous values, null on a new instance, which loadAD reads as size 0
     * and loadSplash as no fallback.
     */
    @Override
    public void initSDK(Context context, ADSDKBuilder sdkBuilder) {
        try {
            ADVendorType adVendorType = getADVendorType();
            InitializeManager manager = InitializeManager.getInstance();
            this.mContext = sdkBuilder.getContext();
            isVertical = manager.isScreenVertical();
            // The empty GMPrivacyConfig subclass overrides nothing, so every privacy setting keeps
            // the base class's values.
            GMMediationAdSdk.initialize(context, new GMAdConfig.Builder()
                    .setAppId(manager.getAppId(adVendorType))
                    .setAppName(sdkBuilder.getHelperBuilder().getAppName())
                    .setDebug(sdkBuilder.isDebug())
                    .setPublisherDid(getAndroidId(context))
                    .setOpenAdnTest(sdkBuilder.isDebug())
                    .setPangleOption(new GMPangleOption.Builder()
                            .setIsPaid(false)
                            .setTitleBarTheme(1)
                            .setAllowShowNotify(true)
                            .setAllowShowPageWhenScreenLock(true)
                            .setDirectDownloadNetworkType(4, 3, 5)
                            .setIsUseTextureView(true)
                            .setNeedClearTaskReset()
                            .setKeywords("gromore")
                            .build())
                    .setPrivacyConfig(new GMPrivacyConfig() {

                    })
                    .build());
            GMMediationAdSdk.initUnityForBanner(sdkBuilder.getActivity());
            // Each size array is read by loadAD as {widthDp, heightDp}; a null array makes loadAD
            // fall back to 0 for that side.
            this.mBannerWH = manager.getADTypeWH(adVendorType, ADType.BANNER);
            this.mDialogWH = manager.getADTypeWH(adVendorType, ADType.DIALOG_BANNER);
            this.mOfferWallWH = manager.getADTypeWH(adVendorType, ADType.DIALOG_BANNER);
            // Fallback entries; loadSplash scans them for the CSJ vendor to build its secondary
            // request.
            this.pledgeEntries = manager.getPledgeEntries(adVendorType);
            ADLog.v(TAG, "init gromore SDK succeed current version is = " + GMMediationAdSdk.getSdkVersion());
        } catch (Exception e) {
            e.printStackTrace();
            ADLog.e(TAG, "init gromore SDK init error, this is third part exception.");
        }
    }

    /**
     * Returns the device id passed as the publisher device id. Only an exception keeps
     * "default-aid"; if the lookup itself returns null, null is returned.
     */
    public static String getAndroidId(Context context) {
        String aid = "default-aid";
        try {
            aid = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aid;
    }

    /**
     * Dispatches one request by builder.getAdType(). The callback is cast unchecked to the
     * interface the chosen loader needs, so a callback of the wrong type for the ad type throws
     * ClassCastException at that cast. The activity and container are read from the builder's
     * references, and each loader checks the values it needs for null and reports
     * CODE_PARAMS_NULL.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <Callback> void loadAD(AdParamsBuilder builder, String posId, Callback callback) {
        ADType adType = builder.getAdType();
        Activity activity = builder.getActivityRef().get();
        switch (adType) {
            case SPLASH:
                loadSplash(activity, builder.getContainerRef().get(), posId, (ADSplashCallback) callback);
                break;
            case BANNER:
                // A builder width or height of 0 or less means use the configured banner size,
                // each side on its own. For example, builder width 0 and height 60 with mBannerWH
                // {320, 50} request a 320 x 60 dp banner; with mBannerWH null the same builder
                // requests 0 x 60.
                loadBanner(activity, builder.getContainerRef().get(), posId, builder.getTemplateSize(), builder.getWidth() <= 0 ? (mBannerWH == null ? 0 : mBannerWH[0]) : builder.getWidth(), builder.getHeight() <= 0 ? (mBannerWH == null ? 0 : mBannerWH[1]) : builder.getHeight(), (ADBannerCallback) callback);
                break;
            case DIALOG_BANNER:
                // Dialog loads, their preload and render variants and both offer-wall variants all
                // take their defaults from mDialogWH, with the same per-side rule as the banner.
                loadDialog(activity, builder, builder.getContainerRef().get(), posId, builder.getWidth() <= 0 ? (mDialogWH == null ? 0 : mDialogWH[0]) : builder.getWidth(), builder.getHeight() <= 0 ? (mDialogWH == null ? 0 : mDialogWH[1]) : builder.getHeight(), (ADBannerCallback) callback);
                break;
            case PRELOAD_DIALOG:
                preloadDialog(activity, builder, posId, builder.getTemplateSize(), builder.getWidth() <= 0 ? (mDialogWH == null ? 0 : mDialogWH[0]) : builder.getWidth(), builder.getHeight() <= 0 ? (mDialogWH == null ? 0 : mDialogWH[1]) : builder.getHeight(), (ADBannerCallback) callback);
                break;
            case RENDER_DIALOG:
                renderDialog(activity, builder, builder.getContainerRef().get(), posId, builder.getWidth() <= 0 ? (mDialogWH == null ? 0 : mDialogWH[0]) : builder.getWidth(), builder.getHeight() <= 0 ? (mDialogWH == null ? 0 : mDialogWH[1]) : builder.getHeight(), (ADBannerCallback) callback);
                break;
            case REWARD_VIDEO:
                loadRewardVideo(activity, builder, posId, (ADVideoCallback) callback);
                break;
            case RENDER_REWARD_VIDEO:
                renderRewardVideo(activity, builder, posId, (ADVideoCallback) callback);
                break;
            case PRELOAD_REWARD_VIDEO:
                preloadRewardVideo(activity, builder, posId, (ADVideoCallback) callback);
                break;
            // INSERT_SCREEN requests a full-screen video and INSERT_POP an interstitial; both
            // loaders show the ad as soon as it is ready, with no preload step.
            case INSERT_SCREEN:
                loadInsertScreen(activity, posId, (ADInsertCallback) callback);
                break;
            case INSERT_POP:
                loadInsertPop(activity, posId, (ADInsertCallback) callback);
                break;
            case OFFERWALL_BANNER:
                loadOfferWall(activity, builder.getContainerRef().get(), posId, builder.getWidth() <= 0 ? (mDialogWH == null ? 0 : mDialogWH[0]) : builder.getWidth(), builder.getHeight() <= 0 ? (mDialogWH == null ? 0 : mDialogWH[1]) : builder.getHeight(), (ADBannerCallback) callback);
                break;
            case PRELOAD_OFFERWALL_BANNER:
                preloadOfferWall(activity, posId, builder.getWidth() <= 0 ? (mDialogWH == null ? 0 : mDialogWH[0]) : builder.getWidth(), builder.getHeight() <= 0 ? (mDialogWH == null ? 0 : mDialogWH[1]) : builder.getHeight(), (ADBannerCallback) callback);
                break;
            case RENDER_OFFERWALL_BANNER:
                renderOfferWall(activity, builder.getContainerRef().get(), posId, builder.getWidth() <= 0 ? (mDialogWH == null ? 0 : mDialogWH[0]) : builder.getWidth(), builder.getHeight() <= 0 ? (mDialogWH == null ? 0 : mDialogWH[1]) : builder.getHeight(), (ADBannerCallback) callback);
                break;
            // Ad types not listed fall through silently: the callback gets neither onSuccess nor
            // onError.
            default:
                break;
        }
    }

    /**
     * Loads a splash ad and shows it in container as soon as it loads. Container is checked before
     * activity, so with both null the error names the container. Success is reported when the user
     * skips or the splash is dismissed; load failures, show failures and the SDK's load timeout go
     * to onError. The parameter checks call onError without a null check on callback, so callback
     * must not be null on those paths.
     */
    private void loadSplash(Activity activity, ViewGroup container, String posId, ADSplashCallback callback) {
        ADLog.d(TAG, "show splash id = " + posId);
        if (container == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e(TAG, "show splash params error ！！！ container must be not null");
            return;
        }
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e(TAG, "show splash params error ！！！ activity must be not null");
            return;
        }
        GromoreADInfo adInfo = new GromoreADInfo();
        adInfo.posId = posId;
        GMSplashAd gmSplashAd = new GMSplashAd(activity, posId);
        //穿山甲打底广告的请求参数
        PangleNetworkRequestInfo pangleNetworkRequestInfo = null;
        // Every entry is visited and the last one with vendor CSJ wins; with no such entry, or no
        // entries at all, null is passed to loadAd as the PangleNetworkRequestInfo.
        if (pledgeEntries != null && pledgeEntries.size() > 0) {
            for (PledgeEntry p : pledgeEntries) {
                if (p.adVendorType == ADVendorType.CSJ) {
                    pangleNetworkRequestInfo = new PangleNetworkRequestInfo(p.appId, p.posId);
                }
            }
        }

        // AD_TIME_OUT is 5000 ms, so slow splash loads are reported by the SDK through
        // onAdLoadTimeout; the reward-video handler timeout plays no part here.
        GMAdSlotSplash gmAdSlotSplash = new GMAdSlotSplash.Builder()
                .setImageAdSize(1080, 1920) // 开屏图片需要指定宽高
                .setTimeOut(AD_TIME_OUT) // gromore控制加载时长，单位毫秒
                .setSplashButtonType(1)
                .setDownloadType(1)
                .build();
        // The listener is installed before loadAd so it is already in place when
        // onSplashAdLoadSuccess calls showAd.
        gmSplashAd.setAdSplashListener(new GMSplashAdListener() {
            @Override
            public void onAdClicked() {
                if (callback != null) {
                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, gmSplashAd), LogKey.CLICK_AD));
                }
                ADLog.d(TAG, "show splash onAdClicked() " + getADType(gmSplashAd.getAdNetworkPlatformId())  + " id = " + gmSplashAd.getAdNetworkRitId());
            }

            @Override
            public void onAdShow() {
                ADLog.d(TAG, "show splash onAdShow() " + getADType(gmSplashAd.getAdNetworkPlatformId())  + " id = " + gmSplashAd.getAdNetworkRitId());
            }

            @Override
            public void onAdShowFail(AdError adError) {
                if (callback != null) {
                    // The SDK error is copied onto adInfo before logging, because obtainADInfo
                    // returns this same object and the SHOW_FAIL entry is built from it. The same
                    // pattern recurs in every failure handler below.
                    adInfo.code = adError.code;
                    adInfo.msg = adError.message;
                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, gmSplashAd), LogKey.SHOW_FAIL));
                    callback.onError(adError.code, adError.message);
                }
                ADLog.e(TAG, "show splash onAdShowFail() " + getADType(gmSplashAd.getAdNetworkPlatformId()) + " id = " + gmSplashAd.getAdNetworkRitId() + " , error = " + adError.toString());
            }

            // A skip counts as a finished show, reported exactly like a dismiss with SHOW_SUCCESS
            // and onSuccess.
            @Override
            public void onAdSkip() {
                if (callback != null) {
                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, gmSplashAd), LogKey.SHOW_SUCCESS));
                    callback.onSuccess();
                }
                ADLog.d(TAG, "show splash onAdSkip() " + getADType(gmSplashAd.getAdNetworkPlatformId()) + " id = " + gmSplashAd.getAdNetworkRitId());
            }

            @Override
            public void onAdDismiss() {
                if (callback != null) {
                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, gmSplashAd), LogKey.SHOW_SUCCESS));
                    callback.onSuccess();
                }
                ADLog.d(TAG, "show splash onAdDismiss() " + getADType(gmSplashAd.getAdNetworkPlatformId()) + " id = " + gmSplashAd.getAdNetworkRitId());
            }
        });
        gmSplashAd.loadAd(gmAdSlotSplash, pangleNetworkRequestInfo, new GMSplashAdLoadCallback() {

            @Override
            public void onSplashAdLoadFail(AdError adError) {
                if (callback != null) {
                    adInfo.code = adError.code;
                    adInfo.msg = adError.message;
                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, gmSplashAd), LogKey.SHOW_FAIL));
                    callback.onError(adError.code, adError.message);
                }
                ADLog.e(TAG, "show splash onSplashAdLoadFail() " + getADType(gmSplashAd.getAdNetworkPlatformId()) + " id = " + gmSplashAd.getAdNetworkRitId()
                        + ", error code = " + adError.code + ", error msg = " + adError.message + ", third sdk code = " + adError.thirdSdkErrorCode + ", third sdk msg = " + adError.thirdSdkErrorMessage);
            }

            @Override
            public void onSplashAdLoadSuccess() {
                // The splash is attached to the caller's container only after a successful load;
                // on failure or timeout nothing is shown.
                gmSplashAd.showAd(container);
                ADLog.v(TAG, "show splash onSplashAdLoadSuccess() " + getADType(gmSplashAd.getAdNetworkPlatformId()) + " id = " + gmSplashAd.getAdNetworkRitId());
            }

            @Override
            public void onAdLoadTimeout() {
                // Unlike the failure handlers, adInfo's code and msg are not set here, so this
                // SHOW_FAIL entry carries whatever values adInfo already held.
                if (callback != null) {
                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, gmSplashAd), LogKey.SHOW_FAIL));
                    callback.onError(ErrorCode.CODE_TIMEOUT, "ad load timeout");
                }
                ADLog.e(TAG, "show splash onAdLoadTimeout() " + getADType(gmSplashAd.getAdNetworkPlatformId()) + " id = " + gmSplashAd.getAdNetworkRitId()
                        + ", error code = " + ErrorCode.CODE_TIMEOUT + ", error msg = ad load timeout");
            }
        });
    }

    /**
     * Loads one banner into container with rotation turned off and a close button allowed. Success
     * is reported from the listener's onAdShow, not on load, with the container's size at that
     * moment. A load whose banner view is null clears the container, destroys the banner and
     * reports CODE_AD_NULL.
     */
    private void loadBanner(Activity activity, ViewGroup container, String posId, int templateSize, int widthDp, int heightDp, ADBannerCallback callback) {
        ADLog.d(TAG, "loadBanner id = " + posId
                + ", w = " + widthDp
                + ", h = " + heightDp);
        if (container == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e(TAG, "loadBanner params error ！！！ container must be not null");
            return;
        }
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e(TAG, "loadBanner params error ！！！ activity must be not null");
            return;
        }
        GMBannerAd ttBannerViewAd = new GMBannerAd(activity, posId);
        GromoreADInfo adInfo = new GromoreADInfo();
        adInfo.posId = posId;
        GMAdSlotBanner gmAdSlotBanner = new GMAdSlotBanner.Builder()
                .setBannerSize(templateSize)
                .setImageAdSize(widthDp, heightDp)
                .setRefreshTime(0)//0表示不轮播
                .setAllowShowCloseBtn(true)
                .build();
        ttBannerViewAd.loadAd(gmAdSlotBanner, new GMBannerAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                View bannerView = ttBannerViewAd.getBannerView();
                if (null == bannerView) {
                    autoRecycleAD(container, ttBannerViewAd);
                    if (callback != null) {
                        callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, ttBannerViewAd), LogKey.SHOW_FAIL));
                        callback.onError(ErrorCode.CODE_AD_NULL, "ad view is null");
                    }
                    return;
                }
                // addADToContainer removes any earlier child first, so the container holds only
                // this banner afterwards.
                addADToContainer(container, bannerView, null);
                ADLog.d(TAG, "loadBanner success " + getADType(ttBannerViewAd.getAdNetworkPlatformId()) + " id = " + ttBannerViewAd.getAdNetworkRitId());
            }

            // A failed load only reports the error: the banner is not destroyed and the container
            // keeps whatever it already showed.
            @Override
            public void onAdFailedToLoad(AdError adError) {
                //banner 加载失败
                if (callback != null) {
                    adInfo.code = adError.code;
                    adInfo.msg = adError.message;
                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, ttBannerViewAd), LogKey.SHOW_FAIL));
                    callback.onError(adError.code, adError.message);
                }
                ADLog.e(TAG, "loadBanner failed " + getADType(ttBannerViewAd.getAdNetworkPlatformId()) + " id = " + ttBannerViewAd.getAdNetworkRitId()
                        + ", error code = " + adError.code + ", error msg = " + adError.message
                        + ", third sdk code = " + adError.thirdSdkErrorCode + ", third sdk msg = " + adError.thirdSdkErrorMessage);
            }
        });
        // Because success comes from this listener's onAdShow, a banner that loads but is never
        // shown never triggers onSuccess.
        ttBannerViewAd.setAdBannerListener(new GMBannerAdListener() {
            @Override
            public void onAdOpened() {
                ADLog.v(TAG, "loadBanner onAdOpened() " + getADType(ttBannerViewAd.getAdNetworkPlatformId()) + " id = " + ttBannerViewAd.getAdNetworkRitId());
            }

            @Override
            public void onAdLeftApplication() {
                ADLog.v(TAG, "loadBanner onAdLeftApplication() " + getADType(ttBannerViewAd.getAdNetworkPlatformId()) + " id = " + ttBannerViewAd.getAdNetworkRitId());
            }

            @Override
            public void onAdClosed() {
                // Closing only logs; the view is neither removed from the container nor destroyed
                // here.
                ADLog.v(TAG, "loadBanner onAdClosed() " + getADType(ttBannerViewAd.getAdNetworkPlatformId()) + " id = " + ttBannerViewAd.getAdNetworkRitId());
            }

            @Override
            public void onAdClicked() {
                if (callback != null) {
                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, ttBannerViewAd), LogKey.CLICK_AD));
                }
                ADLog.v(TAG, "loadBanner onAdClicked() " + getADType(ttBannerViewAd.getAdNetworkPlatformId()) + " id = " + ttBannerViewAd.getAdNetworkRitId());
            }

            @Override
            public void onAdShow() {
                ADLog.v(TAG, "loadBanner onAdShow()  " + getADType(ttBannerViewAd.getAdNetworkPlatformId()) + " id = " + ttBannerViewAd.getAdNetworkRitId());
                if (callback != null) {
                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, ttBannerViewAd), LogKey.SHOW_SUCCESS));
                    // getWidth and getHeight are the container's pixel size at show time, which is
                    // 0 if the container has not been laid out yet.
                    callback.onSuccess(new ADEntry(getADVendorType(), ttBannerViewAd), container.getWidth(), container.getHeight());
                }
            }

            @Override
            public void onAdShowFail(AdError adError) {
                ADLog.e(TAG, "loadBanner onAdShowFail , error code = " + adError.code
                        + ", error msg = " + adError.message
                        + ", third sdk code = " + adError.thirdSdkErrorCode
                        + ", third sdk msg = " + adError.thirdSdkErrorMessage);
                if (callback != null) {
                    adInfo.code = adError.code;
                    adInfo.msg = adError.message;
                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, ttBannerViewAd), LogKey.SHOW_FAIL));
                    callback.onError(adError.code, adError.message);
                }
            }
        });
    }

    /**
     * Loads a dialog banner at the given dp size with template size 6. A vendor style of "1" hands
     * the whole request to loadOfferWall, which uses a native template ad instead;
     * "1".equals(style) is null-safe, so a missing style takes the banner path. Unlike loadBanner,
     * success is reported in onAdLoaded right after the view is attached, and the listener's
     * onAdShow only logs.
     */
    private void loadDialog(Activity activity, AdParamsBuilder builder, ViewGroup container, String posId, int widthDp, int heightDp, ADBannerCallback callback) {
        String style = builder.getAdVendorEntry().getStyle();
        ADLog.d(TAG, "loadDialog id = " + posId
                + ", w = " + widthDp
                + ", h = " + heightDp + ", style =" + style);
        if ("1".equals(style)) {
            loadOfferWall(activity, container, posId, widthDp, heightDp, callback);
            return;
        }
        if (container == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e(TAG, "show dialog params error ！！！ container must be not null");
            return;
        }
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e(TAG, "show dialog params error ！！！ activity must be not null");
            return;
        }
        GMBannerAd ttBannerViewAd = new GMBannerAd(activity, posId);
        GromoreADInfo adInfo = new GromoreADInfo();
        adInfo.posId = posId;
        GMAdSlotBanner gmAdSlotBanner = new GMAdSlotBanner.Builder()
                .setBannerSize(6)
                .setImageAdSize(widthDp, heightDp)
                .setRefreshTime(0)//0表示不轮播
                .setAllowShowCloseBtn(true)
                .build();
        ttBannerViewAd.loadAd(gmAdSlotBanner, new GMBannerAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                ADLog.d(TAG, "loadDialog onAdLoaded() " + getADType(ttBannerViewAd.getAdNetworkPlatformId()) + " id = " + ttBannerViewAd.getAdNetworkRitId());
                View bannerView = ttBannerViewAd.getBannerView();
                if (null == bannerView) {
                    // A loaded banner without a view is treated as an empty ad: the container is
                    // cleared, the banner destroyed and CODE_AD_NULL reported.
                    autoRecycleAD(container, ttBannerViewAd);
                    if (callback != null) {
                        callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, ttBannerViewAd), LogKey.SHOW_FAIL));
                        callback.onError(ErrorCode.CODE_AD_NULL, "ad view is null");
                    }
                    return;
                }
                addADToContainer(container, bannerView, null);
                // The size passed to onSuccess is read right after addView, before a layout pass
                // can run, so it is the container's size from its previous layout.
                if (callback != null) {
                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, ttBannerViewAd), LogKey.SHOW_SUCCESS));
                    callback.onSuccess(new ADEntry(getADVendorType(), ttBannerViewAd), container.getWidth(), container.getHeight());
                }
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                //banner 加载失败
                ADLog.e(TAG, "loadDialog onAdFailedToLoad() " + getADType(ttBannerViewAd.getAdNetworkPlatformId()) + " id = " + ttBannerViewAd.getAdNetworkRitId()
                        + ", error code = " + adError.code + ", error msg = " + adError.message
                        + ", third sdk code = " + adError.thirdSdkErrorCode + ", third sdk msg = " + adError.thirdSdkErrorMessage);
                if (callback != null) {
                    adInfo.code = adError.code;
                    adInfo.msg = adError.message;
                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, ttBannerViewAd), LogKey.SHOW_FAIL));
                    callback.onError(adError.code, adError.message);
                }
            }
        });
        ttBannerViewAd.setAdBannerListener(new GMBannerAdListener() {
            @Override
            public void onAdOpened() {
                ADLog.v(TAG, "loadDialog onAdOpened() " + getADType(ttBannerViewAd.getAdNetworkPlatformId()) + " id = " + ttBannerViewAd.getAdNetworkRitId());
            }

            @Override
            public void onAdLeftApplication() {
                ADLog.v(TAG, "loadDialog onAdLeftApplication() " + getADType(ttBannerViewAd.getAdNetworkPlatformId()) + " id = " + ttBannerViewAd.getAdNetworkRitId());
            }

            @Override
            public void onAdClosed() {
                ADLog.v(TAG, "loadDialog onAdClosed() " + getADType(ttBannerViewAd.getAdNetworkPlatformId()) + " id = " + ttBannerViewAd.getAdNetworkRitId());
            }

            @Override
            public void onAdClicked() {
                if (callback != null) {
                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, ttBannerViewAd), LogKey.CLICK_AD));
                }
                ADLog.v(TAG, "loadDialog onAdClicked() " + getADType(ttBannerViewAd.getAdNetworkPlatformId()) + " id = " + ttBannerViewAd.getAdNetworkRitId());
            }

            @Override
            public void onAdShow() {
                ADLog.v(TAG, "loadDialog onAdShow()  " + getADType(ttBannerViewAd.getAdNetworkPlatformId()) + " id = " + ttBannerViewAd.getAdNetworkRitId());
            }

            @Override
            public void onAdShowFail(AdError adError) {
                ADLog.e(TAG, "loadDialog onAdShowFail , error code = " + adError.code
                        + ", error msg = " + adError.message
                        + ", third sdk code = " + adError.thirdSdkErrorCode
                        + ", third sdk msg = " + adError.thirdSdkErrorMessage);
                if (callback != null) {
                    adInfo.code = adError.code;
                    adInfo.msg = adError.message;
                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, ttBannerViewAd), LogKey.SHOW_FAIL));
                    callback.onError(adError.code, adError.message);
                }
            }
        });
    }

    /**
     * Loads a dialog banner without attaching it and keeps it for renderDialog. Only the activity
     * is checked, since no container is used. Success reports CACHE_AD_SUC with size 0 x 0 because
     * nothing is on screen yet. No banner listener is set here; renderDialog installs one when it
     * uses the stored banner. Style "1" preloads a native offer-wall ad instead.
     */
    private void preloadDialog(Activity activity, AdParamsBuilder builder, String posId, int templateSize, int widthDp, int heightDp, ADBannerCallback callback) {
        String style = builder.getAdVendorEntry().getStyle();
        ADLog.d(TAG, "preloadDialog id = " + posId
                + ", w = " + widthDp
                + ", h = " + heightDp
                + ", style =" + style);
        if ("1".equals(style)) {
            preloadOfferWall(activity, posId, widthDp, heightDp, callback);
            return;
        }
        if (activity == null) {
            ADLog.e(TAG, "preloadDialog params error ！！！ activity must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            return;
        }
        GMBannerAd ttBannerViewAd = new GMBannerAd(activity, posId);
        GromoreADInfo adInfo = new GromoreADInfo();
        adInfo.posId = posId;
        GMAdSlotBanner gmAdSlotBanner = new GMAdSlotBanner.Builder()
                .setBannerSize(6)
                .setImageAdSize(widthDp, heightDp)
                .setRefreshTime(0)//0表示不轮播
                .setAllowShowCloseBtn(true)
                .build();
        ttBannerViewAd.loadAd(gmAdSlotBanner, new GMBannerAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                ADLog.d(TAG, "preloadDialog onAdLoaded() " + getADType(ttBannerViewAd.getAdNetworkPlatformId()) + " id = " + ttBannerViewAd.getAdNetworkRitId());
                // Stores the loaded banner for renderDialog, which uses it once.
                mPreloadBannerViewAd = ttBannerViewAd;
                // preloadOfferWall clears and sets this same flag, so renderDialog also checks
                // that mPreloadBannerViewAd is non-null and still has a view before reusing it.
                isDialogPreloaded = true;
                if (callback != null) {
                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, ttBannerViewAd), LogKey.CACHE_AD_SUC));
                    callback.onSuccess(new ADEntry(getADVendorType(), ttBannerViewAd), 0, 0);
                }
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                //banner 加载失败
                ADLog.e(TAG, "preloadDialog onAdFailedToLoad() " + getADType(ttBannerViewAd.getAdNetworkPlatformId()) + " id = " + ttBannerViewAd.getAdNetworkRitId()
                        + ", error code = " + adError.code + ", error msg = " + adError.message
                        + ", third sdk code = " + adError.thirdSdkErrorCode + ", third sdk msg = " + adError.thirdSdkErrorMessage);
                // A failed preload leaves any earlier stored banner and the flag unchanged, so an
                // earlier successful preload can still be rendered.
                if (callback != null) {
                    adInfo.code = adError.code;
                    adInfo.msg = adError.message;
                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, ttBannerViewAd), LogKey.CACHE_AD_FAIL));
                    callback.onError(adError.code, adError.message);
                }
            }
        });
    }

    /**
     * Shows the banner stored by preloadDialog when the flag is set and that banner still has a
     * view; otherwise calls loadDialog with the same arguments, which loads and shows a new
     * banner. Activity is checked before container here, the reverse of loadDialog. Style "1" is
     * routed to renderOfferWall, which keeps its own stored native ad.
     */
    private void renderDialog(Activity activity, AdParamsBuilder builder, ViewGroup container, String posId, int widthDp, int heightDp, ADBannerCallback callback) {
        String style = builder.getAdVendorEntry().getStyle();
        ADLog.d(TAG, "renderDialog id = " + posId
                + ", w = " + widthDp
                + ", h = " + heightDp
                + ", style =" + style);
        if ("1".equals(style)) {
            renderOfferWall(activity, container, posId, widthDp, heightDp, callback);
            return;
        }
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e(TAG, "renderDialog params error ！！！ activity must be not null");
            return;
        }
        if (container == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e(TAG, "renderDialog error ！！！ container must be not null");
            return;
        }
        // All three conditions must hold. For example, if preloadDialog succeeded and
        // preloadOfferWall then started, the flag is false, the stored banner is skipped and
        // loadDialog fetches a new one.
        if (isDialogPreloaded && mPreloadBannerViewAd != null && mPreloadBannerViewAd.getBannerView() != null) {
            GromoreADInfo adInfo = new GromoreADInfo();
            adInfo.posId = posId;
            GMBannerAd ttBannerViewAd = mPreloadBannerViewAd;
            // preloadDialog set no banner listener, so clicks and show failures of the stored
            // banner reach this render's callback through the listener set here.
            ttBannerViewAd.setAdBannerListener(new GMBannerAdListener() {
                @Override
                public void onAdOpened() {
                    ADLog.v(TAG, "renderDialog onAdOpened() " + getADType(ttBannerViewAd.getAdNetworkPlatformId()) + " id = " + ttBannerViewAd.getAdNetworkRitId());
                }

                @Override
                public void onAdLeftApplication() {
                    ADLog.v(TAG, "renderDialog onAdLeftApplication() " + getADType(ttBannerViewAd.getAdNetworkPlatformId()) + " id = " + ttBannerViewAd.getAdNetworkRitId());
                }

                @Override
                public void onAdClosed() {
                    ADLog.v(TAG, "renderDialog onAdClosed() " + getADType(ttBannerViewAd.getAdNetworkPlatformId()) + " id = " + ttBannerViewAd.getAdNetworkRitId());
                }

                @Override
                public void onAdClicked() {
                    if (callback != null) {
                        callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, ttBannerViewAd), LogKey.CLICK_AD));
                    }
                    ADLog.v(TAG, "renderDialog onAdClicked() " + getADType(ttBannerViewAd.getAdNetworkPlatformId()) + " id = " + ttBannerViewAd.getAdNetworkRitId());
                }

                @Override
                public void onAdShow() {
                    ADLog.v(TAG, "renderDialog onAdShow()  " + getADType(ttBannerViewAd.getAdNetworkPlatformId()) + " id = " + ttBannerViewAd.getAdNetworkRitId());
                }

                @Override
                public void onAdShowFail(AdError adError) {
                    ADLog.e(TAG, "loadDialog onAdShowFail , error code = " + adError.code
                            + ", error msg = " + adError.message
                            + ", third sdk code = " + adError.thirdSdkErrorCode
                            + ", third sdk msg = " + adError.thirdSdkErrorMessage);
                    if (callback != null) {
                        adInfo.code = adError.code;
                        adInfo.msg = adError.message;
                        callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, ttBannerViewAd), LogKey.SHOW_FAIL));
                        callback.onError(adError.code, adError.message);
                    }
                }
            });
            // The flag and the banner are cleared before the delayed display runs, so a second
            // render, within the next 300 ms or after an offer-wall preload set the flag again,
            // loads a new ad instead of attaching the same view twice.
            isDialogPreloaded = false;
            mPreloadBannerViewAd = null;
            // The display runs 300 ms later on InitializeManager's handler. The lambda uses the
            // captured local banner, because the field is already null by then. Success is
            // reported before the view is attached, so the reported size is the container's size
            // before this ad.
            InitializeManager.getInstance().getHandler().postDelayed(() -> {
                ADLog.d("renderDialog success gromore " + getADType(ttBannerViewAd.getAdNetworkPlatformId()) + " id = " + ttBannerViewAd.getAdNetworkRitId() + ", preEcpm = " + ttBannerViewAd.getPreEcpm());
                View bannerView = ttBannerViewAd.getBannerView();
                if (callback != null) {
                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, ttBannerViewAd), LogKey.SHOW_SUCCESS));
                    callback.onSuccess(new ADEntry(getADVendorType(), ttBannerViewAd), container.getWidth(), container.getHeight());
                }
                addADToContainer(container, bannerView, null);
            }, 300);
            return;
        }
        // Fallback when no usable preload exists; loadDialog repeats the style check, which is not
        // "1" on this path.
        loadDialog(activity, builder, container, posId, widthDp, heightDp, callback);
        ADLog.e(TAG, "renderDialog preload banner is null, reload new ad");
    }

    /**
     * Requests one native template ad, attaches its express view to container, then sets the
     * render listener and calls render; success comes from onRenderSuccess with the rendered size,
     * not from the load. The ad network logo is placed top right at 40 x 13 dp. The dislike
     * callback clears the container and destroys the ad when the user picks a reason or refuses; a
     * cancel leaves it in place.
     */
    private void loadOfferWall(Activity activity, ViewGroup container, String posId, int widthDp, int heightDp, ADBannerCallback callback) {
        ADLog.d(TAG, "loadOfferWall id = " + posId + ", width = " + widthDp + ", height = " + heightDp);
        if (container == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e(TAG, "loadOfferWall params error ！！！ container must be not null");
            return;
        }
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e(TAG, "loadOfferWall params error ！！！ activity must be not null");
            return;
        }
        GMUnifiedNativeAd nativeAd = new GMUnifiedNativeAd(activity, posId);
        GromoreADInfo adInfo = new GromoreADInfo();
        adInfo.posId = posId;
        GMAdSlotGDTOption.Builder gdtBuilder = GMAdOptionUtil.getGMAdSlotGDTOption();
        // FrameLayout.LayoutParams takes pixels, so both logo sides are converted from dp with
        // mContext first.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                UIUtil.dp2px(mContext, 40.0F),   // Custom logo width
                UIUtil.dp2px(mContext, 13.0F),   // Custom logo height
                Gravity.RIGHT | Gravity.TOP       // Set position to top right
        );
        gdtBuilder = gdtBuilder.setNativeAdLogoParams(layoutParams);
        nativeAd.loadAd(new GMAdSlotNative.Builder()
                        .setGMAdSlotGDTOption(gdtBuilder.build()) //优量汇广告位参数，非优量汇的广告类型不会生效
                        .setAdStyleType(1)
                        .setImageAdSize(260, 220) //根据广告平台选择的尺寸，传入同比例尺寸
                        .setAdCount(1) //请求1条广告
                        .build(),
                new GMNativeAdLoadCallback() {
                    @Override
                    public void onAdLoadedFail(AdError adError) {
                        // 加载广告失败
                        ADLog.e(TAG, "loadOfferWall onAdLoadedFail() " + getADType(nativeAd.getAdNetworkPlatformId()) + " id = " + nativeAd.getAdNetworkRitId()
                                + ", error code = " + adError.code + ", error msg = " + adError.message
                                + ", third sdk code = " + adError.thirdSdkErrorCode + ", third sdk msg = " + adError.thirdSdkErrorMessage);
                        if (callback != null) {
                            adInfo.code = adError.code;
                            adInfo.msg = adError.message;
                            callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, nativeAd), LogKey.SHOW_FAIL));
                            callback.onError(adError.code, adError.message);
                        }
                    }

                    @Override
                    public void onAdLoaded(List<GMNativeAd> ads) {
                        ADLog.d(TAG, "loadOfferWall onAdLoaded()");
                        // Only the first ad is used, matching the count of one requested; a null
                        // first entry clears the container and reports CODE_AD_NULL.
                        GMNativeAd ad = ads.get(0);
                        if (ad == null) {
                            autoRecycleAD(container, nativeAd);
                            if (callback != null) {
                                callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, nativeAd), LogKey.SHOW_FAIL));
                                callback.onError(ErrorCode.CODE_AD_NULL, "ad view is null");
                            }
                            return;
                        }
                        //模板渲染的广告view
                        View adView = ad.getExpressView();
                        if (adView == null) {
                            autoRecycleAD(container, nativeAd);
                            if (callback != null) {
                                callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, nativeAd), LogKey.SHOW_FAIL));
                                callback.onError(ErrorCode.CODE_AD_NULL, "ad view is null");
                            }
                            return;
                        }
                        // The express view goes into the container before render() is called, so
                        // it is already attached when the SDK renders it.
                        addADToContainer(container, adView, null);
                        ad.setNativeAdListener(new GMNativeExpressAdListener() {
                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                ADLog.e(TAG, "loadOfferWall onRenderFail() code = " + code + " , msg = " + msg);
                                if (callback != null) {
                                    adInfo.code = code;
                                    adInfo.msg = msg;
                                    // Passing null to obtainADInfo leaves adInfo's network ids as
                                    // they were, so this entry has no network ids unless an
                                    // earlier event filled them.
                                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, null), LogKey.SHOW_FAIL));
                                    callback.onError(code, msg);
                                }
                            }

                            @Override
                            public void onRenderSuccess(float width, float height) {
                                if (callback != null) {
                                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, nativeAd), LogKey.SHOW_SUCCESS));
                                    // The ADEntry wraps the GMNativeAd, which recycleAD recognizes
                                    // and destroys.
                                    callback.onSuccess(new ADEntry(getADVendorType(), ad), (int) width, (int) height);
                                }
                                ADLog.d(TAG, "loadOfferWall onRenderSuccess() id = " + posId + ", width = " + width + ", height = " + height);
                            }

                            @Override
                            public void onAdClick() {
                                if (callback != null) {
                                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, nativeAd), LogKey.CLICK_AD));
                                }
                                ADLog.d(TAG, "loadOfferWall onAdLoaded() onAdClick() " + getADType(nativeAd.getAdNetworkPlatformId()) + " id = " + nativeAd.getAdNetworkRitId());
                            }

                            @Override
                            public void onAdShow() {
                                ADLog.d(TAG, "loadOfferWall onAdLoaded() onAdShow() " + getADType(nativeAd.getAdNetworkPlatformId()) + " id = " + nativeAd.getAdNetworkRitId());
                            }
                        });
                        //调用render方法后sdk才会开始渲染
                        ad.render();
                        // The dislike callback is bound to the activity; a chosen reason and a
                        // refusal both clear the container and destroy this ad.
                        ad.setDislikeCallback(activity, new GMDislikeCallback() {
                            @Override
                            public void onSelected(int position, String reason) {
                                ADLog.d(TAG, "loadOfferWall onSelected() reason = " + reason + ", b = " + position + ", s = " + reason);
                                autoRecycleAD(container, ad);
                            }

                            @Override
                            public void onCancel() {
                                ADLog.d(TAG, "loadOfferWall onCancel() ");
                            }

                            @Override
                            public void onRefuse() {
                                autoRecycleAD(container, ad);
                                ADLog.d(TAG, "loadOfferWall onRefuse() ");
                            }

                            @Override
                            public void onShow() {
                                ADLog.d(TAG, "loadOfferWall onShow() ");
                            }
                        });
                        ADLog.d(TAG, "loadOfferWall onAdLoaded() onAdLoaded() " + getADType(nativeAd.getAdNetworkPlatformId()) + " id = " + nativeAd.getAdNetworkRitId());
                    }
                });
    }

    /**
     * Requests one native template ad without attaching or rendering it and stores the first
     * result in mGMNativeAd for renderOfferWall. Because the shared flag is cleared before the
     * request and set only on success, a failed offer-wall preload also hides a dialog banner
     * stored by preloadDialog from renderDialog. Success reports CACHE_AD_SUC with size 0 x 0.
     */
    private void preloadOfferWall(Activity activity, String posId, int widthDp, int heightDp, ADBannerCallback callback) {
        ADLog.d(TAG, "preloadOfferWall id = " + posId + ", width = " + widthDp + ", width = " + heightDp);
        if (activity == null) {
            ADLog.e(TAG, "preloadOfferWall params error ！！！ activity must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            return;
        }
        GMUnifiedNativeAd nativeAd = new GMUnifiedNativeAd(activity, posId);

        GromoreADInfo adInfo = new GromoreADInfo();
        adInfo.posId = posId;
        // Cleared before the request, so a failed request never leaves the flag true from an
        // earlier success.
        isDialogPreloaded = false;
        GMAdSlotGDTOption.Builder gdtBuilder = GMAdOptionUtil.getGMAdSlotGDTOption();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                UIUtil.dp2px(mContext, 40.0F),   // Custom logo width
                UIUtil.dp2px(mContext, 13.0F),   // Custom logo height
                Gravity.RIGHT | Gravity.TOP       // Set position to top right
        );
        gdtBuilder = gdtBuilder.setNativeAdLogoParams(layoutParams);
        nativeAd.loadAd(new GMAdSlotNative.Builder()
                        .setGMAdSlotGDTOption(gdtBuilder.build()) //优量汇广告位参数，非优量汇的广告类型不会生效
                        .setAdStyleType(1)
                        .setImageAdSize(260, 220) //根据广告平台选择的尺寸，传入同比例尺寸
                        .setAdCount(1) //请求1条广告
                        .build(),
                new GMNativeAdLoadCallback() {
                    @Override
                    public void onAdLoadedFail(AdError adError) {
                        // 加载广告失败
                        ADLog.e(TAG, "preloadOfferWall onAdLoadedFail() "
                                + getADType(nativeAd.getAdNetworkPlatformId()) + " id = " + nativeAd.getAdNetworkRitId()
                                + ", error code = " + adError.code + ", error msg = " + adError.message
                                + ", third sdk code = " + adError.thirdSdkErrorCode + ", third sdk msg = " + adError.thirdSdkErrorMessage);
                        if (callback != null) {
                            adInfo.code = adError.code;
                            adInfo.msg = adError.message;
                            callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, nativeAd), LogKey.CACHE_AD_FAIL));
                            callback.onError(adError.code, adError.message);
                        }
                    }

                    @Override
                    public void onAdLoaded(List<GMNativeAd> ads) {
                        ADLog.d(TAG, "preloadOfferWall onAdLoaded() " + getADType(nativeAd.getAdNetworkPlatformId()) + " id = " + nativeAd.getAdNetworkRitId());
                        isDialogPreloaded = true;
                        // A null first entry is stored as is; renderOfferWall's null check then
                        // sends the render to a fresh load.
                        mGMNativeAd = ads.get(0);
                        if (callback != null) {
                            callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, mGMNativeAd), LogKey.CACHE_AD_SUC));
                            callback.onSuccess(new ADEntry(getADVendorType(), mGMNativeAd), 0, 0);
                        }
                    }
                });
    }

    /**
     * Uses the stored native ad when the flag is set and it still has an express view: attaches
     * the view, clears the flag, installs listeners and calls render(). Otherwise loads and shows
     * a new ad through loadOfferWall. mGMNativeAd stays set after use; only the flag marks it as
     * consumed.
     */
    private void renderOfferWall(Activity activity, ViewGroup container, String posId, int widthDp, int heightDp, ADBannerCallback callback) {
        ADLog.d(TAG, "renderOfferWall id = " + posId + ", width = " + widthDp + ", height = " + heightDp);
        if (activity == null) {
            ADLog.e(TAG, "renderOfferWall params error ！！！ activity must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            return;
        }
        if (container == null) {
            ADLog.e(TAG, "renderOfferWall error ！！！ container must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            return;
        }
        // For example, preloadOfferWall succeeds and sets the flag; this render attaches the
        // stored view and clears the flag, and a second render then sees false and calls
        // loadOfferWall.
        if (isDialogPreloaded && mGMNativeAd != null && mGMNativeAd.getExpressView() != null) {
            GromoreADInfo adInfo = new GromoreADInfo();
            adInfo.posId = posId;
            addADToContainer(container, mGMNativeAd.getExpressView(), null);
            isDialogPreloaded = false;
            mGMNativeAd.setNativeAdListener(new GMNativeExpressAdListener() {

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    // 模板渲染失败
                    if (callback != null) {
                        adInfo.code = code;
                        adInfo.msg = msg;
                        callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, null), LogKey.SHOW_FAIL));
                        callback.onError(code, msg);
                    }
                    ADLog.e(TAG, "renderOfferWall onRenderFail() code = " + code + " , msg = " + msg);
                }

                @Override
                public void onRenderSuccess(float width, float height) {
                    // 模板渲染成功
                    ADLog.d(TAG, "renderOfferWall onRenderSuccess() " + getADType(mGMNativeAd.getAdNetworkPlatformId()) + " id = " + mGMNativeAd.getAdNetworkRitId() + ", width=" + width + ", height=" + height);
                    if (callback != null) {
                        callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, mGMNativeAd), LogKey.SHOW_SUCCESS));
                        callback.onSuccess(new ADEntry(getADVendorType(), mGMNativeAd), (int) width, (int) height);
                    }
                }

                @Override
                public void onAdClick() {
                    ADLog.d(TAG, "renderOfferWall onAdClick() " + getADType(mGMNativeAd.getAdNetworkPlatformId()) + " id = " + mGMNativeAd.getAdNetworkRitId());
                    if (callback != null) {
                        callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, mGMNativeAd), LogKey.CLICK_AD));
                    }
                }

                @Override
                public void onAdShow() {
                    ADLog.d(TAG, "renderOfferWall onAdShow() " + getADType(mGMNativeAd.getAdNetworkPlatformId()) + " id = " + mGMNativeAd.getAdNetworkRitId());
                }
            });
            mGMNativeAd.setDislikeCallback(activity, new GMDislikeCallback() {
                @Override
                public void onSelected(int position, String reason) {
                    ADLog.d(TAG, "renderOfferWall onSelected() reason = " + reason
                            + ", b = " + position + ", s = " + reason);
                    autoRecycleAD(container, mGMNativeAd);
                }

                @Override
                public void onCancel() {
                    ADLog.d(TAG, "renderOfferWall onCancel() ");
                }

                @Override
                public void onRefuse() {
                    autoRecycleAD(container, mGMNativeAd);
                    ADLog.d(TAG, "renderOfferWall onRefuse() ");
                }

                @Override
                public void onShow() {
                    ADLog.d(TAG, "renderOfferWall onShow() ");
                }
            });
            // render() is called only after both listeners are set, so the render result reaches
            // this render's callback.
            mGMNativeAd.render();
            return;
        }
        ADLog.e(TAG, "renderDialog preload banner is null, reload new ad");
        loadOfferWall(activity, container, posId, widthDp, heightDp, callback);
    }

    /**
     * True once more than REWARD_VIDEO_TIMEOUT (10000 ms) has passed since rewardVideoCurTime,
     * which loadRewardVideo sets when it posts the timeout message. For a load started at time t,
     * an answer at t + 10001 ms counts as timed out, one at exactly t + 10000 ms does not.
     */
    private boolean isRewardTimeout() {
        long duration = System.currentTimeMillis() - rewardVideoCurTime;
        return duration > REWARD_VIDEO_TIMEOUT;
    }

    /**
     * Loads a reward video and shows it as soon as it loads, racing a 10 s timeout message. The
     * new ad and info replace the shared mGMRewardAd and mRewardAdInfo, so renderRewardVideo and
     * the close handler see this ad. When the load answers, the result is dropped if the 10 s have
     * passed or callback.abortAD returns true, leaving the timeout message in place; otherwise the
     * pending timeout is removed before success or failure is handled.
     */
    private void loadRewardVideo(Activity activity, AdParamsBuilder adParamsBuilder, String posId, ADVideoCallback callback) {
        ADLog.d(TAG, "loadRewardVideo id = " + posId);
        if (activity == null) {
            ADLog.e(TAG, "loadRewardVideo params error ！！！ activity must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            return;
        }
        mRewardAdInfo = new GromoreADInfo();
        mRewardAdInfo.posId = posId;
        mGMRewardAd = new GMRewardAd(activity, posId);

        // Both reward slots are muted with volume 0; only this one also sets a reward name and
        // amount.
        GMAdSlotRewardVideo gmAdSlotRewardVideo = new GMAdSlotRewardVideo.Builder()
                .setMuted(true)
                .setVolume(0f)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setRewardName("other")
                .setRewardAmount(3)
                .setUserID("user123")
                .setUseSurfaceView(true)
                .setOrientation(isVertical ? 1 : 2)
                .build();

        // The timeout message carries this load's callback, info and ad, so the handler reports to
        // them even if another load later replaces the fields.
        RewardTimeoutInfo info = new RewardTimeoutInfo();
        // Set just before the message is posted, so isRewardTimeout measures from the same moment
        // the handler delay starts.
        rewardVideoCurTime = System.currentTimeMillis();
        info.callback = callback;
        info.adInfo = mRewardAdInfo;
        info.ttRewardAd = mGMRewardAd;
        sendTimeoutMessageDelay(info, GROMORE_TIMEOUT_REWARD_VIDEO, REWARD_VIDEO_TIMEOUT);
        mGMRewardAd.loadAd(gmAdSlotRewardVideo, new GMRewardedAdLoadCallback() {

            @Override
            public void onRewardVideoAdLoad() {
                ADLog.v(TAG, "loadRewardVideo onRewardVideoAdLoad() " + getADType(mGMRewardAd) + " id = " + (mGMRewardAd != null ? mGMRewardAd.getAdNetworkRitId() : null));
                // The builder is marked as holding a cached ad while abortAD decides; it stays
                // marked when the load is dropped and is reset to false only when the ad will be
                // shown.
                adParamsBuilder.setCachedAbort(true);
                boolean isAbort = callback.abortAD(adParamsBuilder);
                if (isRewardTimeout() || isAbort) {
                    ADLog.w(TAG, "loadRewardVideo onRewardVideoAdLoad() timeout = " + isRewardTimeout() + ", abort = " + isAbort);
                    return;
                }
                // Removing the pending message keeps the handler from reporting a timeout after
                // the ad has already been accepted.
                handler.removeMessages(GROMORE_TIMEOUT_REWARD_VIDEO);
                adParamsBuilder.setCachedAbort(false);
                isRewardCache = true;
                mGMRewardAd.setRewardAdListener(new GMRewardedAdListener() {
                    // Set by either onVideoComplete or onRewardVerify; onRewardedAdClosed passes
                    // it to onSuccess, so a video closed before either event reports false.
                    private boolean isReward = false;

                    @Override
                    public void onRewardedAdShow() {
                        if (callback != null) {
                            callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(mRewardAdInfo, mGMRewardAd), LogKey.SHOW_SUCCESS));
                        }
                        ADLog.d(TAG, "loadRewardVideo onRewardedAdShow() " + "posId: " + posId + ", adType: " + getADType(mGMRewardAd) + " id = " + (mGMRewardAd != null ? mGMRewardAd.getAdNetworkRitId() : null));
                    }

                    @Override
                    public void onRewardedAdShowFail(AdError adError) {
                        // Show failures report CODE_AD_NULL with a fixed message instead of the
                        // SDK error, and mRewardAdInfo keeps its previous code.
                        if (callback != null) {
                            callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(mRewardAdInfo, mGMRewardAd), LogKey.SHOW_FAIL));
                            callback.onError(ErrorCode.CODE_AD_NULL, "video play error");
                        }
                        ADLog.e(TAG, "loadRewardVideo onRewardedAdShowFail() " + "posId: " + posId + ", adType: " + adError.toString());
                    }

                    @Override
                    public void onRewardClick() {
                        if (callback != null) {
                            callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(mRewardAdInfo, mGMRewardAd), LogKey.CLICK_AD));
                        }
                        ADLog.d(TAG, "loadRewardVideo onRewardClick() " + "posId: " + posId + ", adType: " + getADType(mGMRewardAd) + " id = " + (mGMRewardAd != null ? mGMRewardAd.getAdNetworkRitId() : null));
                    }

                    @Override
                    public void onRewardedAdClosed() {
                        if (callback != null) {
                            callback.onSuccess(isReward);
                        }
                        // The ad and its info are dropped after closing, unless a preload started
                        // while it played has replaced them. The next render must then load or
                        // preload a new ad, because a shown reward ad is not shown again here.
                        if (mGMRewardAd == info.ttRewardAd) {
                            mGMRewardAd = null;
                            mRewardAdInfo = null;
                        }
                        ADLog.d(TAG, "loadRewardVideo onRewardedAdClosed() " + "posId: " + posId + ", adType: " + getADType(mGMRewardAd) + " id = " + (mGMRewardAd != null ? mGMRewardAd.getAdNetworkRitId() : null));
                    }

                    @Override
                    public void onVideoComplete() {
                        isReward = true;
                        ADLog.d(TAG, "loadRewardVideo onVideoComplete() " + "posId: " + posId + ", adType: " + getADType(mGMRewardAd) + " id = " + (mGMRewardAd != null ? mGMRewardAd.getAdNetworkRitId() : null));
                    }

                    @Override
                    public void onVideoError() {
                        if (callback != null) {
                            callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(mRewardAdInfo, mGMRewardAd), LogKey.SHOW_FAIL));
                            callback.onError(ErrorCode.CODE_AD_NULL, "video play error");
                        }
                        ADLog.e(TAG, "loadRewardVideo onVideoError() " + "posId: " + posId + ", adType: " + getADType(mGMRewardAd) + " id = " + (mGMRewardAd != null ? mGMRewardAd.getAdNetworkRitId() : null));
                    }

                    @Override
                    public void onRewardVerify(RewardItem rewardItem) {
                        isReward = true;
                        ADLog.d(TAG, "loadRewardVideo onRewardVerify() " + "posId: " + posId + ", adType: " + getADType(mGMRewardAd) + " id = " + (mGMRewardAd != null ? mGMRewardAd.getAdNetworkRitId() : null));
                    }

                    @Override
                    public void onSkippedVideo() {
                        ADLog.d(TAG, "loadRewardVideo onSkippedVideo() " + "posId: " + posId + ", adType: " + getADType(mGMRewardAd) + " id = " + (mGMRewardAd != null ? mGMRewardAd.getAdNetworkRitId() : null));
                    }
                });
                // Shown right away with the activity the load was given; the listener above is set
                // first so every playback event reaches it.
                mGMRewardAd.showRewardAd(activity);
            }

            @Override
            public void onRewardVideoCached() {
                ADLog.d(TAG, "loadRewardVideo onRewardVideoCached() " + getADType(mGMRewardAd) + " id = " + (mGMRewardAd != null ? mGMRewardAd.getAdNetworkRitId() : null));
            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                // The failure path applies the same timeout and abort checks, but without marking
                // the builder as cached first.
                ADLog.e(TAG, "loadRewardVideo failed " + getADType(mGMRewardAd.getAdNetworkPlatformId()) + " id = " + mGMRewardAd.getAdNetworkRitId()
                        + ", error code = " + adError.code + ", error msg = " + adError.message
                        + ", third sdk code = " + adError.thirdSdkErrorCode + ", third sdk msg = " + adError.thirdSdkErrorMessage);
                boolean isAbort = callback.abortAD(adParamsBuilder);
                if (isRewardTimeout() || isAbort) {
                    ADLog.w(TAG, "loadRewardVideo timeout = " + isRewardTimeout() + ", abort = " + isAbort);
                    return;
                }
                handler.removeMessages(GROMORE_TIMEOUT_REWARD_VIDEO);
                // The error is written to the shared info, which still names this load unless a
                // later load has replaced it.
                mRewardAdInfo.code = adError.code;
                mRewardAdInfo.msg = adError.message;
                if (callback != null) {
                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(mRewardAdInfo, mGMRewardAd), LogKey.SHOW_FAIL));
                    callback.onError(adError.code, adError.message);
                }
            }
        });

    }

    /**
     * Loads a reward video without showing it, replacing the shared ad and info. On load it sets
     * isRewardCache and reports CACHE_AD_SUC with onSuccess(false), the same call a closed
     * unrewarded video makes. No timeout message is posted and abortAD is not consulted, so the
     * result is always reported.
     */
    private void preloadRewardVideo(Activity activity, AdParamsBuilder builder, String posId, ADVideoCallback callback) {
        ADLog.d(TAG, "preloadRewardVideo id = " + posId);
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e(TAG, "preloadRewardVideo params error ！！！ activity must be not null");
            return;
        }
        // Cleared before the new ad replaces the old one, so a render during this load falls back
        // to loadRewardVideo instead of showing an ad that has not loaded.
        isRewardCache = false;
        mRewardAdInfo = new GromoreADInfo();
        mRewardAdInfo.posId = posId;
        mGMRewardAd = new GMRewardAd(activity, posId);
        GMAdSlotRewardVideo gmAdSlotRewardVideo = new GMAdSlotRewardVideo.Builder()
                .setMuted(true)
                .setVolume(0f)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID("user123")
                .setUseSurfaceView(true)
                .setOrientation(!isVertical ? 2 : 1)
                .build();
        mGMRewardAd.loadAd(gmAdSlotRewardVideo, new GMRewardedAdLoadCallback() {

            @Override
            public void onRewardVideoAdLoad() {
                isRewardCache = true;
                if (callback != null) {
                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(mRewardAdInfo, mGMRewardAd), LogKey.CACHE_AD_SUC));
                    callback.onSuccess(false);
                }
                ADLog.d(TAG, "preloadRewardVideo onRewardVideoAdLoad() " + getADType(mGMRewardAd) + " id = " + (mGMRewardAd != null ? mGMRewardAd.getAdNetworkRitId() : null));
            }

            @Override
            public void onRewardVideoCached() {
                ADLog.d(TAG, "preloadRewardVideo onRewardVideoCached() " + getADType(mGMRewardAd) + " id = " + (mGMRewardAd != null ? mGMRewardAd.getAdNetworkRitId() : null));
            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                // A failed preload leaves isRewardCache false and the unloaded ad in mGMRewardAd,
                // so the next render falls back to loadRewardVideo.
                mRewardAdInfo.code = adError.code;
                mRewardAdInfo.msg = adError.message;
                if (callback != null) {
                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(mRewardAdInfo, mGMRewardAd), LogKey.CACHE_AD_FAIL));
                    callback.onError(adError.code, adError.message);
                }
                ADLog.e(TAG, "preloadRewardVideo onRewardVideoLoadFail() " + getADType(mGMRewardAd.getAdNetworkPlatformId()) + " id = " + mGMRewardAd.getAdNetworkRitId()
                        + ", error code = " + adError.code + ", error msg = " + adError.message
                        + ", third sdk code = " + adError.thirdSdkErrorCode + ", third sdk msg = " + adError.thirdSdkErrorMessage);
            }

        });
    }

    /**
     * Shows the cached reward ad when isRewardCache is set and both the ad and its info exist;
     * otherwise calls loadRewardVideo, which loads and shows a new ad under the timeout. The
     * cached branch posts no timeout message and does not call abortAD.
     */
    private void renderRewardVideo(Activity activity, AdParamsBuilder builder, String posId, ADVideoCallback callback) {
        ADLog.d(TAG, "renderRewardVideo id: " + posId);
        // 判断视频广告是否缓存，是否缓存这些值会在加载和缓存监听回调中进行设置
        if (isRewardCache && mGMRewardAd != null && mRewardAdInfo != null) {
            // 重置视频广告是否存在的标志，广告缓存只能展示一次，展示完成后，重新开始加载全新的广告
            isRewardCache = false;
            // Captured so the close handler compares the field against the ad shown by this call,
            // not against whatever the field holds at close time.
            GMRewardAd shownAd = mGMRewardAd;
            mGMRewardAd.setRewardAdListener(new GMRewardedAdListener() {
                private boolean isReward = false;

                @Override
                public void onRewardedAdShow() {
                    if (callback != null) {
                        // mRewardAdInfo is read when each event fires; once the close handler has
                        // cleared it, obtainADInfo substitutes a fresh info object.
                        callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(mRewardAdInfo, mGMRewardAd), LogKey.SHOW_SUCCESS));
                    }
                    ADLog.d(TAG, "renderRewardVideo onRewardedAdShow() " + "posId: " + posId + ", adType: " + getADType(mGMRewardAd) + " id = " + (mGMRewardAd != null ? mGMRewardAd.getAdNetworkRitId() : null));
                }

                @Override
                public void onRewardedAdShowFail(AdError adError) {
                    if (callback != null) {
                        callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(mRewardAdInfo, mGMRewardAd), LogKey.SHOW_FAIL));
                        callback.onError(ErrorCode.CODE_AD_NULL, "video play error");
                    }
                    ADLog.e(TAG, "renderRewardVideo onRewardedAdShowFail() " + "posId: " + posId + ", adType: " + adError.toString());
                }

                @Override
                public void onRewardClick() {
                    if (callback != null) {
                        callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(mRewardAdInfo, mGMRewardAd), LogKey.CLICK_AD));
                    }
                    ADLog.d(TAG, "renderRewardVideo onRewardClick() " + "posId: " + posId + ", adType: " + getADType(mGMRewardAd) + " id = " + (mGMRewardAd != null ? mGMRewardAd.getAdNetworkRitId() : null));
                }

                // Same close handling as in loadRewardVideo: report the reward state, then drop
                // the shown ad so the cache counts as empty, unless a newer preload replaced it.
                @Override
                public void onRewardedAdClosed() {
                    if (callback != null) {
                        callback.onSuccess(isReward);
                    }
                    if (mGMRewardAd == shownAd) {
                        mGMRewardAd = null;
                        mRewardAdInfo = null;
                    }
                    ADLog.d(TAG, "renderRewardVideo onRewardedAdClosed() " + "posId: " + posId + ", adType: " + getADType(mGMRewardAd) + " id = " + (mGMRewardAd != null ? mGMRewardAd.getAdNetworkRitId() : null));
                }

                @Override
                public void onVideoComplete() {
                    isReward = true;
                    ADLog.d(TAG, "renderRewardVideo onVideoComplete() " + "posId: " + posId + ", adType: " + getADType(mGMRewardAd) + " id = " + (mGMRewardAd != null ? mGMRewardAd.getAdNetworkRitId() : null));
                }

                @Override
                public void onVideoError() {
                    if (callback != null) {
                        callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(mRewardAdInfo, mGMRewardAd), LogKey.SHOW_FAIL));
                        callback.onError(ErrorCode.CODE_AD_NULL, "video play error");
                    }
                    ADLog.e(TAG, "renderRewardVideo onVideoError() " + "posId: " + posId + ", adType: " + getADType(mGMRewardAd) + " id = " + (mGMRewardAd != null ? mGMRewardAd.getAdNetworkRitId() : null));
                }

                @Override
                public void onRewardVerify(RewardItem rewardItem) {
                    isReward = true;
                    ADLog.d(TAG, "renderRewardVideo onRewardVerify() " + "posId: " + posId + ", adType: " + getADType(mGMRewardAd) + " id = " + (mGMRewardAd != null ? mGMRewardAd.getAdNetworkRitId() : null));
                }

                @Override
                public void onSkippedVideo() {
                    ADLog.d(TAG, "renderRewardVideo onSkippedVideo() " + "posId: " + posId + ", adType: " + getADType(mGMRewardAd) + " id = " + (mGMRewardAd != null ? mGMRewardAd.getAdNetworkRitId() : null));
                }
            });
            // Shown only after the listener is set, so the close event with the reward state
            // reaches this render's callback.
            mGMRewardAd.showRewardAd(activity);
            ADLog.d(TAG, "renderRewardVideo call id = " + posId);
        } else {
            ADLog.e(TAG, "renderRewardVideo ad not cache, reload new ad. isRewardCache: " + isRewardCache + ", mTTRewardAd: " + (mGMRewardAd == null) + ", mRewardAdInfo: " + (mRewardAdInfo == null));
            loadRewardVideo(activity, builder, posId, callback);
        }

    }

    /**
     * Loads a full-screen video and shows it once the video is cached; onFullVideoAdLoad only
     * logs. Success is reported when the ad is closed. Show failures report the SDK error, while a
     * video error reports CODE_TIMEOUT with the message "onVideoError".
     */
    private void loadInsertScreen(Activity activity, String posId, ADInsertCallback callback) {
        ADLog.d(TAG, "show insert screen id = " + posId);
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e(TAG, "show insert screen params error ！！！ activity must be not null");
            return;
        }
        GromoreADInfo adInfo = new GromoreADInfo();
        adInfo.posId = posId;
        GMFullVideoAd ttFullVideoAd = new GMFullVideoAd(activity, posId);
        ttFullVideoAd.loadAd(new GMAdSlotFullVideo.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID("user123")//用户id
                .setOrientation(isVertical ? 1 : 2)//期望视频的播放方向：竖屏 1，横屏 2
                .build(), new GMFullVideoAdLoadCallback() {

            @Override
            public void onFullVideoLoadFail(AdError adError) {
                if (callback != null) {
                    adInfo.code = adError.code;
                    adInfo.msg = adError.message;
                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, ttFullVideoAd), LogKey.SHOW_FAIL));
                    callback.onError(adError.code, adError.message);
                }
                ADLog.e(TAG, "show insert screen failed " + getADType(ttFullVideoAd.getAdNetworkPlatformId()) + " id = " + ttFullVideoAd.getAdNetworkRitId()
                        + ", error code = " + adError.code + ", error msg = " + adError.message
                        + ", third sdk code = " + adError.thirdSdkErrorCode + ", third sdk msg = " + adError.thirdSdkErrorMessage);
            }

            @Override
            public void onFullVideoAdLoad() {
                ADLog.d(TAG, "show insert screen onFullVideoAdLoad() " + getADType(ttFullVideoAd.getAdNetworkPlatformId()) + " id = " + ttFullVideoAd.getAdNetworkRitId());
            }

            @Override
            public void onFullVideoCached() {
                // The listener is installed just before showFullAd, so it is in place for every
                // display event.
                ttFullVideoAd.setFullVideoAdListener(new GMFullVideoAdListener() {
                    @Override
                    public void onFullVideoAdShow() {
                        ADLog.d(TAG, "show insert screen onFullVideoAdShow() " + getADType(ttFullVideoAd.getAdNetworkPlatformId()) + " id = " + ttFullVideoAd.getAdNetworkRitId());

                    }

                    @Override
                    public void onFullVideoAdShowFail(AdError adError) {
                        if (callback != null) {
                            adInfo.code = adError.code;
                            adInfo.msg = adError.message;
                            callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, ttFullVideoAd), LogKey.SHOW_FAIL));
                            callback.onError(adError.code, adError.message);
                        }
                        ADLog.d(TAG, "show insert screen onFullVideoAdShowFail() " + getADType(ttFullVideoAd.getAdNetworkPlatformId()) + " id = " + ttFullVideoAd.getAdNetworkRitId() + " error: " + adError.toString());
                    }

                    @Override
                    public void onFullVideoAdClick() {
                        if (callback != null) {
                            callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, ttFullVideoAd), LogKey.CLICK_AD));
                        }
                        ADLog.d(TAG, "show insert screen onFullVideoAdClick() " + getADType(ttFullVideoAd.getAdNetworkPlatformId()) + " id = " + ttFullVideoAd.getAdNetworkRitId());
                    }

                    @Override
                    public void onFullVideoAdClosed() {
                        if (callback != null) {
                            callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, ttFullVideoAd), LogKey.SHOW_SUCCESS));
                            callback.onSuccess();
                        }
                        ADLog.d(TAG, "show insert screen onFullVideoAdClosed() " + getADType(ttFullVideoAd.getAdNetworkPlatformId()) + " id = " + ttFullVideoAd.getAdNetworkRitId());
                    }

                    @Override
                    public void onVideoComplete() {
                        ADLog.d(TAG, "show insert screen onVideoComplete() " + getADType(ttFullVideoAd.getAdNetworkPlatformId()) + " id = " + ttFullVideoAd.getAdNetworkRitId());
                    }

                    @Override
                    public void onVideoError() {
                        if (callback != null) {
                            // The code and message are written to adInfo first so the log entry
                            // and the onError call carry the same values.
                            adInfo.code = ErrorCode.CODE_TIMEOUT;
                            adInfo.msg = "onVideoError";
                            callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, ttFullVideoAd), LogKey.SHOW_FAIL));
                            callback.onError(adInfo.code, adInfo.msg);
                        }
                        ADLog.e(TAG, "show insert screen onVideoError() " + getADType(ttFullVideoAd.getAdNetworkPlatformId()) + " id = " + ttFullVideoAd.getAdNetworkRitId());
                    }

                    @Override
                    public void onSkippedVideo() {
                        ADLog.d(TAG, "show insert screen onSkippedVideo() " + getADType(ttFullVideoAd.getAdNetworkPlatformId()) + " id = " + ttFullVideoAd.getAdNetworkRitId());
                    }
                });
                ttFullVideoAd.showFullAd(activity);
            }
        });
    }

    /**
     * Loads an interstitial at a 600 x 600 image size and shows it as soon as it loads. Success is
     * reported when the ad is shown, unlike loadInsertScreen, which waits for the close; closing
     * here only logs.
     */
    private void loadInsertPop(Activity activity, String posId, ADInsertCallback callback) {
        ADLog.d(TAG, "show insert pop id = " + posId);
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e(TAG, "show insert pop params error ！！！ activity must be not null");
            return;
        }
        GromoreADInfo adInfo = new GromoreADInfo();
        adInfo.posId = posId;
        GMInterstitialAd interstitialAd = new GMInterstitialAd(activity, posId);
        interstitialAd.loadAd(new GMAdSlotInterstitial.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(600, 600)
                .setVolume(0.5f)//背景音乐音量（0-1）
                .build(), new GMInterstitialAdLoadCallback() {

            @Override
            public void onInterstitialLoad() {
                // The listener is installed after the load and before showAd, so show, click and
                // failure events reach the callback.
                interstitialAd.setAdInterstitialListener(new GMInterstitialAdListener() {
                    @Override
                    public void onInterstitialShow() {
                        if (callback != null) {
                            callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, interstitialAd), LogKey.SHOW_SUCCESS));
                            callback.onSuccess();
                        }
                        ADLog.d(TAG, "show insert pop onInterstitialShow() " + getADType(interstitialAd.getAdNetworkPlatformId()) + " id = " + interstitialAd.getAdNetworkRitId());
                    }

                    @Override
                    public void onInterstitialAdClick() {
                        if (callback != null) {
                            callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, interstitialAd), LogKey.CLICK_AD));
                        }
                        ADLog.d(TAG, "show insert pop onInterstitialAdClick() " + getADType(interstitialAd.getAdNetworkPlatformId()) + " id = " + interstitialAd.getAdNetworkRitId());
                    }

                    @Override
                    public void onInterstitialClosed() {
                        ADLog.d(TAG, "show insert pop onInterstitialClosed() " + getADType(interstitialAd.getAdNetworkPlatformId()) + " id = " + interstitialAd.getAdNetworkRitId());
                    }

                    @Override
                    public void onInterstitialShowFail(AdError adError) {
                        if (callback != null) {
                            adInfo.code = adError.code;
                            adInfo.msg = adError.message;
                            callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, interstitialAd), LogKey.SHOW_FAIL));
                            callback.onError(adError.code, adError.message);
                        }
                        ADLog.e(TAG, "show insert pop onInterstitialShowFail() " + getADType(interstitialAd.getAdNetworkPlatformId()) + " id = " + interstitialAd.getAdNetworkRitId()
                                + ", error code = " + adError.code + ", error msg = " + adError.message
                                + ", third sdk code = " + adError.thirdSdkErrorCode + ", third sdk msg = " + adError.thirdSdkErrorMessage);
                    }

                    @Override
                    public void onAdOpened() {
                        ADLog.d(TAG, "show insert pop onAdOpened() " + getADType(interstitialAd.getAdNetworkPlatformId()) + " id = " + interstitialAd.getAdNetworkRitId());
                    }

                    @Override
                    public void onAdLeftApplication() {
                        ADLog.d(TAG, "show insert pop onAdLeftApplication() " + getADType(interstitialAd.getAdNetworkPlatformId()) + " id = " + interstitialAd.getAdNetworkRitId());
                    }
                });
                interstitialAd.showAd(activity);
            }

            @Override
            public void onInterstitialLoadFail(AdError adError) {
                if (callback != null) {
                    adInfo.code = adError.code;
                    adInfo.msg = adError.message;
                    callback.printLog(GromoreLogEntry.newLogEntry(obtainADInfo(adInfo, interstitialAd), LogKey.SHOW_FAIL));
                    callback.onError(adError.code, adError.message);
                }
                ADLog.e(TAG, "show insert pop " + getADType(interstitialAd.getAdNetworkPlatformId()) + " id = " + interstitialAd.getAdNetworkRitId() + ", error code = " + adError.code + ", error msg = " + adError.message + ", third sdk code = " + adError.thirdSdkErrorCode + ", third sdk msg = " + adError.thirdSdkErrorMessage);
            }
        });
    }


    /**
     * Converts the display width from pixels to dp and adds 0.5, so a caller truncating to int
     * gets a rounded value: 1080 px at density 2.75 gives 392.73 + 0.5 = 393.23, which truncates
     * to 393. A density of 0 or less is treated as 1 so the division stays defined.
     */
    public static float getScreenWidthDp(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;
        if (density <= 0) {
            density = 1.0f;
        }
        return dm.widthPixels / density + 0.5f;
    }

    /**
     * Destroys the SDK ad held by an ADEntry. Only GMNativeAd and GMBannerAd objects are
     * destroyed, which are the kinds the offer-wall, banner and dialog paths wrap in ADEntry; any
     * other object is left alone, and a null entry is ignored.
     */
    @Override
    public void recycleAD(ADEntry ad) {
        if (ad == null) {
            return;
        }
        if (ad.getAdView() instanceof GMNativeAd) {
            ((GMNativeAd) ad.getAdView()).destroy();
            ADLog.d(TAG, "recycle dialog banner ad");
        } else if (ad.getAdView() instanceof GMBannerAd) {
            ((GMBannerAd) ad.getAdView()).destroy();
            ADLog.d(TAG, "recycle banner ad");
        }
    }

    /**
     * Replaces the container's children with adView; a null container is ignored. With null lp,
     * addView(View) gives the view the container's default layout params.
     */
    private void addADToContainer(ViewGroup container, View adView, ViewGroup.LayoutParams lp) {
        if (container != null) {
            // Removing first keeps one ad per container; the ad object behind a removed view is
            // not destroyed here, unlike in autoRecycleAD.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            if (lp == null) {
                container.addView(adView);
            } else {
                container.addView(adView, lp);
            }
        }
    }

    /**
     * Removes any pending message with the same what before posting, so only the latest timeout of
     * that kind can fire. obtainMessage takes a Message from the handler's pool.
     */
    private void sendTimeoutMessageDelay(Object o, int what, int delay) {
        handler.removeMessages(what);
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = o;
        handler.sendMessageDelayed(message, delay);
    }


    /**
     * Only empties the container; no ad is destroyed.
     */
    private void autoRecycleAD(ViewGroup container) {
        autoRecycleAD(container, null);
    }

    /**
     * Empties the container, then destroys the ad if it is a GMNativeAd or GMBannerAd; null and
     * any other type are not destroyed.
     */
    private void autoRecycleAD(ViewGroup container, Object ad) {
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
        }
        if (ad == null) {
            return;
        }
        if (ad instanceof GMNativeAd) {
            ((GMNativeAd) ad).destroy();
        } else if (ad instanceof GMBannerAd) {
            ((GMBannerAd) ad).destroy();
        }
    }

    /**
     * Every ADEntry built here and every InitializeManager lookup in initSDK use this vendor.
     */
    private ADVendorType getADVendorType() {
        return ADVendorType.GROMORE;
    }

    /**
     * Null-safe network name for reward ads, returning "null" for a missing ad; the reward logs
     * rely on this because the close handlers may have set mGMRewardAd to null.
     */
    private String getADType(GMRewardAd gmRewardAd) {
        if (gmRewardAd == null) {
            return "null";
        }
        return GromoreLogEntry.getADType(gmRewardAd.getAdNetworkPlatformId());
    }

    /**
     * Builds a log fragment of the platform id and rit id, or a fixed text when the ad is null.
     */
    private String getNativeAdMsg(GMNativeAd gmNativeAd) {
        if (gmNativeAd == null) {
            return "GMNativeAd is null";
        }
        return gmNativeAd.getAdNetworkPlatformId() + " id = " + gmNativeAd.getAdNetworkRitId();
    }

    /**
     * Maps a numeric network platform id to its display name through GromoreLogEntry.
     */
    private String getADType(int platform) {
        return GromoreLogEntry.getADType(platform);
    }

    /**
     * Fills adInfo's network platform id and rit id from the SDK ad object and returns the same
     * instance, so repeated log calls for one ad update a single info object. A null adInfo gets a
     * fresh instance that is returned but stored in no field; a null object returns adInfo
     * unchanged. TTLoadBase is tested first, so an object matching it never reaches the banner or
     * native branches, and an object matching none keeps its previous ids.
     */
    private GromoreADInfo obtainADInfo(GromoreADInfo adInfo, Object object) {
        if (adInfo == null) {
            adInfo = new GromoreADInfo();
        }
        if (object == null) {
            return adInfo;
        }
        if (object instanceof TTLoadBase) {
            TTLoadBase ttLoadBase = (TTLoadBase) object;
            adInfo.adNetworkPlatformId = ttLoadBase.getAdNetworkPlatformId();
            adInfo.adNetworkRitId = ttLoadBase.getAdNetworkRitId();
        } else if (object instanceof GMBannerAd) {
            GMBannerAd gmBannerAd = (GMBannerAd) object;
            adInfo.adNetworkPlatformId = gmBannerAd.getAdNetworkPlatformId();
            adInfo.adNetworkRitId = gmBannerAd.getAdNetworkRitId();
        } else if (object instanceof GMNativeAd) {
            GMNativeAd gmNativeAd = (GMNativeAd) object;
            adInfo.adNetworkPlatformId = gmNativeAd.getAdNetworkPlatformId();
            adInfo.adNetworkRitId = gmNativeAd.getAdNetworkRitId();
        }
        return adInfo;
    }

}
