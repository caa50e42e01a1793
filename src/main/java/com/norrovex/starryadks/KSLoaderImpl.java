/*
 * Connects the KsAdSDK to the adbase loading framework. initSDK configures the SDK and caches ad
 * sizes and screen orientation from InitializeManager. loadAD then sends each request, by its
 * ADType, to a private loader. Each loader checks the numeric position id, requests ads from the
 * SDK load manager, and turns SDK listener events into framework callbacks and LogEntry records.
 * Two preload/render pairs share instance state: preloadDialog fills adPreloadViews for
 * renderDialog, and preloadRewardVideo fills mRewardVideoAd and isRewardCache for
 * renderRewardVideo. Each render falls back to a fresh load when nothing usable is cached, so one
 * instance must serve both calls of a pair.
 */
package com.norrovex.starryadks;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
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

/**
 * Holds mutable cache fields that are not synchronized, so preload and render calls are expected
 * to arrive on one thread, such as the SDK callback thread and the caller's thread taking turns.
 */
public class KSLoaderImpl implements IADTypeLoader {
    private static final String TAG = "STARRY-AD-KS";
    /**
     * Default banner size, with width at index 0 and height at index 1, as returned by
     * InitializeManager for BANNER. It stays null until initSDK reaches that assignment. The
     * BANNER branch of loadAD reads it only when the request gives no positive size.
     */
    private int[] mBannerWH;
    /**
     * Default dialog size, laid out like mBannerWH. It is shared by the PRELOAD_DIALOG,
     * RENDER_DIALOG and DIALOG_BANNER branches, so a preloaded dialog and its later render resolve
     * to the same size when neither request sets one.
     */
    private int[] mDialogWH;
    private int[] mInsertPopWH;

    /**
     * Starts as true and is replaced in initSDK. It picks the orientation code sent in reward and
     * full-screen scenes, which is 1 when true and 2 when false. It also decides whether a
     * landscape KsVideoPlayConfig is passed when showing.
     */
    private boolean isVertical = true;
    /**
     * True only between a preloadRewardVideo that received a non-empty ad list and the next
     * renderRewardVideo that consumes it. Each new preload clears it at the start, so a render
     * issued while a preload is still in flight takes the fresh-load path.
     */
    private boolean isRewardCache;
    // 激励视频广告
    private KsRewardVideoAd mRewardVideoAd;
    /**
     * The full list delivered by the last successful preloadDialog. Only element 0 is ever
     * rendered. renderDialog clears and nulls the list after using it, so each preload feeds at
     * most one render.
     */
    private List<KsFeedAd> adPreloadViews;

    /**
     * Builds the SDK config from the vendor's app id, with notifications off and debug taken from
     * the builder, and then caches sizes and orientation. Any exception is logged and swallowed.
     * Fields not yet assigned keep their earlier values, which are null sizes and a vertical
     * screen on a fresh instance, so later loads then use size 0.
     */
    @Override
    public void initSDK(Context context, ADSDKBuilder adsdkBuilder) {
        try {
            ADVendorType adVendorType = getADVendorType();
            // The SDK must be initialized before any getLoadManager call in the loaders below.
            // That is why this comes first and why loadAD relies on initSDK having run.
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(InitializeManager.getInstance().getAppId(adVendorType))
                    .showNotification(false)
                    .debug(adsdkBuilder.isDebug())
                    .build());
            ADLog.v(TAG, "init KS sdk succeed current version is = " + KsAdSDK.getSDKVersion());
            // Each size array is fetched per ADType for this vendor. A failure in any of these
            // lookups skips the assignments that follow it.
            mBannerWH = InitializeManager.getInstance().getADTypeWH(adVendorType, ADType.BANNER);
            mDialogWH = InitializeManager.getInstance().getADTypeWH(adVendorType, ADType.DIALOG_BANNER);
            mInsertPopWH = InitializeManager.getInstance().getADTypeWH(adVendorType, ADType.INSERT_POP);
            isVertical = InitializeManager.getInstance().isScreenVertical();
        } catch (Exception e) {
            ADLog.v(TAG, "init KS sdk failed");
        }
    }

    /**
     * Always returns KUAI_SHOU. Every LogEntry and ADEntry built here is tagged with this value,
     * so log records from this loader can be told apart from other vendors.
     */
    private ADVendorType getADVendorType() {
        return ADVendorType.KUAI_SHOU;
    }

    /**
     * The generic Callback is cast without a check to the callback interface that matches the
     * ADType. A caller that passes the wrong callback type for the ad type gets a
     * ClassCastException at the cast in the matching branch.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <Callback> void loadAD(AdParamsBuilder paramsBuilder, String id, Callback callback) {
        ADType currentADType = paramsBuilder.getAdType();
        // The activity can be null. Only the reward and insert loaders need it and check it.
        // Splash and banner loaders use the container instead.
        Activity activity = paramsBuilder.getActivityRef().get();
        // ADType values without a case here fall out of the switch silently, and no callback
        // method is invoked for them.
        switch (currentADType) {
            case RENDER_REWARD_VIDEO:
                renderRewardVideo(activity, paramsBuilder, id, (ADVideoCallback) callback);
                break;
            case PRELOAD_REWARD_VIDEO:
                preloadRewardVideo(id, (ADVideoCallback) callback);
                break;
            case REWARD_VIDEO:
                loadRewardVideo(activity, paramsBuilder, id, (ADVideoCallback) callback);
                break;
            case SPLASH:
                loadSplash(paramsBuilder.getContainerRef().get(), id, (ADSplashCallback) callback);
                break;
            case PRELOAD_DIALOG:
                // Each dimension is resolved on its own. A positive request value wins; otherwise
                // the configured default is used; otherwise it stays 0. Example: request width 0
                // and height 250 with mDialogWH {600, 400} gives 600 by 250.
                int dialogW = 0;
                int dialogH = 0;
                if (paramsBuilder.getWidth() <= 0) {
                    // The null and empty checks only skip the configured default. With no
                    // configuration the width or height stays 0 and is still passed on to the SDK
                    // scene.
                    if (mDialogWH != null && mDialogWH.length != 0) {
                        dialogW = mDialogWH[0];
                    }
                } else {
                    dialogW = paramsBuilder.getWidth();
                }
                if (paramsBuilder.getHeight() <= 0) {
                    if (mDialogWH != null && mDialogWH.length != 0) {
                        dialogH = mDialogWH[1];
                    }
                } else {
                    dialogH = paramsBuilder.getHeight();
                }
                preloadDialog(id, dialogW, dialogH, (ADBannerCallback) callback);
                break;
            // Uses the same resolution rules as PRELOAD_DIALOG. The rendered layout params then
            // match the size the ad was requested at, unless this call sets its own width or
            // height.
            case RENDER_DIALOG:
                int rDialogW = 0;
                int rDialogH = 0;
                if (paramsBuilder.getWidth() <= 0) {
                    if (mDialogWH != null && mDialogWH.length != 0) {
                        rDialogW = mDialogWH[0];
                    }
                } else {
                    rDialogW = paramsBuilder.getWidth();
                }
                if (paramsBuilder.getHeight() <= 0) {
                    if (mDialogWH != null && mDialogWH.length != 0) {
                        rDialogH = mDialogWH[1];
                    }
                } else {
                    rDialogH = paramsBuilder.getHeight();
                }
                // The container is taken from the params reference here. renderDialog rejects a
                // null container before it uses either the cached ad or a fresh load.
                renderDialog(id, paramsBuilder.getContainerRef().get(), rDialogW, rDialogH, (ADBannerCallback) callback);
                break;
            // The same dialog sizing as the two cases above, but it loads and renders in one step
            // through loadBanner instead of using a preloaded ad.
            case DIALOG_BANNER:
                int dialogBannerW = 0;
                int dialogBannerH = 0;
                if (paramsBuilder.getWidth() <= 0) {
                    if (mDialogWH != null && mDialogWH.length != 0) {
                        dialogBannerW = mDialogWH[0];
                    }
                } else {
                    dialogBannerW = paramsBuilder.getWidth();
                }
                if (paramsBuilder.getHeight() <= 0) {
                    if (mDialogWH != null && mDialogWH.length != 0) {
                        dialogBannerH = mDialogWH[1];
                    }
                } else {
                    dialogBannerH = paramsBuilder.getHeight();
                }
                // 弹窗广告 优先使用外部设置的宽高
                loadBanner(id, currentADType, paramsBuilder.getContainerRef().get(), dialogBannerW, dialogBannerH, (ADBannerCallback) callback);
                break;
            // Only this case reads mBannerWH. Every other banner-like case uses the dialog size.
            case BANNER:
                int bannerW = 0;
                int bannerH = 0;
                if (paramsBuilder.getWidth() <= 0) {
                    if (mBannerWH != null && mBannerWH.length != 0) {
                        bannerW = mBannerWH[0];
                    }
                } else {
                    bannerW = paramsBuilder.getWidth();
                }
                if (paramsBuilder.getHeight() <= 0) {
                    if (mBannerWH != null && mBannerWH.length != 0) {
                        bannerH = mBannerWH[1];
                    }
                } else {
                    bannerH = paramsBuilder.getHeight();
                }
                // Passing BANNER makes setFeedAdView add the view with default layout params, so
                // the resolved size only affects the SDK request.
                loadBanner(id, currentADType, paramsBuilder.getContainerRef().get(), bannerW, bannerH, (ADBannerCallback) callback);
                break;
            // The boolean picks the SDK's full-screen video ad (true) or its interstitial ad
            // (false) inside loadInsertScreen.
            case INSERT_SCREEN:
                loadInsertScreen(id, true, activity, (ADInsertCallback) callback);
                break;
            case INSERT_POP:
                loadInsertScreen(id, false,activity,(ADInsertCallback)callback);
                break;
            // Offerwall types are refused at once with CODE_NOT_SUPPORT. The caller learns from
            // this error that it can switch to another vendor. The error is reported on an
            // ADBannerCallback cast.
            case RENDER_OFFERWALL_BANNER:
            case PRELOAD_OFFERWALL_BANNER:
            case OFFERWALL_BANNER:
                ((ADBannerCallback) callback).onError(ErrorCode.CODE_NOT_SUPPORT, "not support");
                ADLog.e(TAG, "this ad type not support , switch other vendor now.");
                break;
        }
    }

    /**
     * Does nothing. ADEntry objects handed out by the banner and dialog loaders are not released
     * by this loader.
     */
    @Override
    public void recycleAD(ADEntry adEntry) {

    }

    /**
     * Loads one splash ad and places the SDK's view into the container. Completion is reported
     * through onSuccess when the ad is skipped or ends. Failures are reported through onError, and
     * both are also recorded with printLog.
     */
    private void loadSplash(ViewGroup container, String id, ADSplashCallback callback) {
        ADLog.d(TAG, "loadSplash id = " + id);
        // The id check comes before Long.parseLong below. A non-numeric id therefore reports
        // CODE_PARAMS_NULL instead of throwing NumberFormatException out of loadAD.
        if (!idEnable(id)) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "posId mast be long");
            ADLog.e(TAG, "loadSplash posId error ！！！ posId mast be long ");
            return;
        }
        if (container == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e(TAG, "loadSplash params error ！！！ container must be not null");
            return;
        }
        // The position id becomes the scene's long id. The scene enables the SDK's mini-window
        // option for the splash.
        KsScene config = new KsScene.Builder(Long.parseLong(id)).needShowMiniWindow(true).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(config, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                // A load failure is logged as SHOW_FAIL rather than a cache failure, because this
                // loader shows the ad as soon as it arrives.
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(id).setCode(code).setMsg(msg));
                    callback.onError(code, msg);
                }
                ADLog.e(TAG, "loadSplash onError KS id = " + id + ", error code = " + code + ", error msg = " + msg);
            }

            @Override
            public void onRequestResult(int adNumber) {
                ADLog.d(TAG, "loadSplash onRequestResult KS id = " + id + ",adNumber = " + adNumber);
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
                // The view is built with the container's context, so it belongs to the same window
                // as the container it is added to.
                View view = ad.getView(container.getContext(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdShowError(int code, String msg) {
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(id).setCode(code).setMsg(msg));
                            callback.onError(code, msg);
                        }
                        ADLog.e(TAG, "loadSplash onAdShowError KS id = " + id + ", error code = " + code + ", error msg = " + msg);
                    }

                    @Override
                    public void onAdClicked() {
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(id));
                        }
                        ADLog.d(TAG, "loadSplash onADClicked() KS id = " + id);
                    }

                    // Skipping and ending both call onSuccess, so the caller treats a skipped
                    // splash as a finished one.
                    @Override
                    public void onSkippedAd() {
                        ADLog.d(TAG, "loadSplash onSkippedAd() KS id = " + id);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onAdShowEnd() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        ADLog.d(TAG, "loadSplash onAdShowEnd() KS id = " + id);
                    }

                    // A SHOW_SUCCESS record is written when the SDK starts showing the ad. This is
                    // separate from the onSuccess completion signal.
                    @Override
                    public void onAdShowStart() {
                        ADLog.d(TAG, "loadSplash onAdShowStart() KS id = " + id);
                        callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor())
                                .setPosId(id));
                    }

                    // The download-tips dialog events below are only logged and never reach the
                    // callback.
                    @Override
                    public void onDownloadTipsDialogShow() {
                        ADLog.d(TAG, "loadSplash onSkippedAd() KS id = " + id);
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {
                        ADLog.d(TAG, "loadSplash onSkippedAd() KS id = " + id);
                    }

                    @Override
                    public void onDownloadTipsDialogCancel() {
                        ADLog.d(TAG, "loadSplash onSkippedAd() KS id = " + id);
                    }
                });
                // Earlier children are cleared so the container holds only the new splash view.
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                container.addView(view);
            }
        });
    }

    /**
     * Loads a single feed ad (adNum 1) at the given size and renders it through setFeedAdView. The
     * adTag only labels log lines: BANNER gives "loadBanner", and every other type, in practice
     * DIALOG_BANNER, gives "loadDialog".
     */
    private void loadBanner(String id, ADType adType, ViewGroup container, int width, int height, ADBannerCallback callback) {
        String adTag = adType == ADType.BANNER ? "loadBanner" : "loadDialog";
        ADLog.d(TAG, adTag + " id = " + id + " width = " + width + ", height = " + height);
        if (!idEnable(id)) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "posId mast be long");
            ADLog.e(TAG, adTag + " posId error ！！！ posId mast be long ");
            return;
        }
        if (container == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e(TAG, adTag + " params error ！！！ container must be not null");
            return;
        }
        // The width and height are sent to the SDK as requested. A 0 here means neither the
        // request nor the configuration supplied that dimension.
        KsScene config = new KsScene.Builder(Long.parseLong(id)).width(width).height(height).adNum(1).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(config, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(id).setCode(code).setMsg(msg));
                    callback.onError(code, msg);
                    // On failure the container is emptied, so an earlier ad is not left on screen
                    // after the caller has been told the load failed.
                    autoRecycleAD(container);
                }
                ADLog.d(TAG, adTag + " onError KS id = " + id + ", error code = " + code + ", error msg = " + msg);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> list) {
                ADLog.d(TAG, adTag + " onFeedAdLoad() KS id = " + id);
                // An empty or null list is treated like an SDK error and reported as CODE_AD_NULL
                // with the same logging and container clearing as onError.
                if (list == null || list.isEmpty()) {
                    int code = ErrorCode.CODE_AD_NULL;
                    String msg = "fetched banner error, sdk callback error";
                    if (callback != null) {
                        callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(id).setCode(code).setMsg(msg));
                        callback.onError(code, msg);
                        autoRecycleAD(container);
                    }
                    ADLog.d(TAG, adTag + " adList KS id = " + id + ", error code = " + code + ", error msg = " + msg);
                    return;
                }
                // Only the first ad is used, which matches the adNum(1) request. A null first
                // entry is handled like an empty list.
                KsFeedAd ksFeedAd = list.get(0);
                if (ksFeedAd == null) {
                    int code = ErrorCode.CODE_AD_NULL;
                    String msg = "fetched banner error, sdk callback error";
                    if (callback != null) {
                        callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(id).setCode(code).setMsg(msg));
                        callback.onError(code, msg);
                        autoRecycleAD(container);
                    }
                    ADLog.d(TAG, adTag + " ksFeedAd KS id = " + id + ", error code = " + code + ", error msg = " + msg);
                    return;
                }
                // From here setFeedAdView owns attaching the view and sending the final success or
                // error to the callback.
                setFeedAdView(ksFeedAd, callback, id, adType, adTag, container, width, height);
            }
        });
    }

    /**
     * Shared by loadBanner and renderDialog. It configures playback, installs a listener that
     * records clicks, obtains the feed view, replaces the container's contents with it, and then
     * reports SHOW_SUCCESS along with the view's measured size.
     */
    private void setFeedAdView(KsFeedAd ksFeedAd, ADBannerCallback callback, String id, ADType adType, String adTag, ViewGroup container, int width, int height) {
        ADLog.d(TAG, "setFeedAdView " + adTag + " onAdClicked() KS id = " + id);
        // Feed video plays with sound off. The data-flow auto-start flag is set to true in the
        // SDK's play config.
        ksFeedAd.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder()
                .videoSoundEnable(false)
                .dataFlowAutoStart(true)
                .build());
        // Of these listener events, only clicks reach the callback, as CLICK_AD records. Show,
        // dislike and download-tip events are only logged.
        ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(id));
                }
                ADLog.d(TAG, adTag + " onAdClicked() KS id = " + id);
            }

            @Override
            public void onAdShow() {
                ADLog.d(TAG, adTag + " onAdShow() KS id = " + id);
            }

            @Override
            public void onDislikeClicked() {
                ADLog.d(TAG, adTag + " onDislikeClicked() KS id = " + id);
            }

            @Override
            public void onDownloadTipsDialogShow() {
                ADLog.d(TAG, adTag + " onDislikeClicked() KS id = " + id);
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                ADLog.d(TAG, adTag + " onDislikeClicked() KS id = " + id);
            }
        });
        // If the SDK gives no view, the error is reported before the container is touched, so any
        // ad already in it stays in place.
        View feedView = ksFeedAd.getFeedView(container.getContext());
        if (feedView == null) {
            if (callback != null) {
                callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(id).setCode(ErrorCode.CODE_AD_NULL).setMsg("feed view is null"));
                callback.onError(ErrorCode.CODE_AD_NULL, "feed view is null");
            }
            ADLog.d(TAG, adTag + " feedView KS id = " + id + ", error code = " + ErrorCode.CODE_AD_NULL + ", error msg = feed view is null");
            return;
        }
        // Existing children are removed so the container shows only this ad.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        // A View can have only one parent, and adding a view that already has one throws
        // IllegalStateException. The view is therefore detached from any earlier parent first.
        if (feedView != null && feedView.getParent() != null) {
            ((ViewGroup) feedView.getParent()).removeView(feedView);
        }
        // Banners take the container's default layout params. Dialog-style ads get explicit params
        // of the resolved size, centered horizontally. For example, 600 by 400 gives a 600 by 400
        // view centered across the container.
        if (adType == ADType.BANNER) {
            container.addView(feedView);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    width, height);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            container.addView(feedView, params);
        }
        // Without a callback the view is still attached, but nothing is reported or measured.
        if (callback != null) {
            callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(id));
            // Reading the size is posted to the view's message queue so it runs after the add has
            // been processed, instead of reading the 0 size a view has before layout. The ADEntry
            // wraps the KsFeedAd so the caller can keep a handle to it.
            feedView.post(() -> {
                int w = feedView.getWidth();
                int h = feedView.getHeight();
                callback.onSuccess(new ADEntry(getADVendorType(), ksFeedAd), w, h);
                ADLog.d(TAG, adTag + " success KS id = " + id + " width = " + w + ", height = " + h);
            });
        }
    }

    /**
     * Fetches one feed ad without rendering it and stores the list for renderDialog. No container
     * is needed, and outcomes are logged as CACHE_AD_SUC or CACHE_AD_FAIL. Success passes 0 by 0
     * because no view exists yet to measure.
     */
    private void preloadDialog(String id, int width, int height, ADBannerCallback callback) {
        ADLog.d(TAG, "preloadDialog id = " + id + " width = " + width + ", height = " + height);
        if (!idEnable(id)) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "posId mast be long");
            ADLog.e(TAG, "preloadDialog posId error ！！！ posId mast be long ");
            return;
        }
        // The width and height requested here should match those renderDialog later uses. loadAD
        // resolves both from the same rules.
        KsScene config = new KsScene.Builder(Long.parseLong(id)).width(width).height(height).adNum(1).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(config, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                ADLog.d(TAG, "preloadDialog onError KS id = " + id + ", error code = " + code + ", error msg = " + msg);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_FAIL, getADVendorType().getVendor()).setPosId(id).setCode(code).setMsg(msg));
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> list) {
                ADLog.d(TAG, "preloadDialog onFeedAdLoad KS id = " + id);
                if (list == null || list.isEmpty()) {
                    int code = ErrorCode.CODE_AD_NULL;
                    String msg = "fetched banner error, sdk callback error";
                    if (callback != null) {
                        callback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_FAIL, getADVendorType().getVendor()).setPosId(id).setCode(code).setMsg(msg));
                        callback.onError(code, msg);
                    }
                    return;
                }
                KsFeedAd ksFeedAd = list.get(0);
                if (ksFeedAd == null) {
                    int code = ErrorCode.CODE_AD_NULL;
                    String msg = "fetched banner error, sdk callback error";
                    if (callback != null) {
                        callback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_FAIL, getADVendorType().getVendor()).setPosId(id).setCode(code).setMsg(msg));
                        callback.onError(code, msg);
                    }
                    return;
                }

                // Replaces any list from an earlier preload that was never rendered. Only the
                // latest preloaded ad can be shown.
                adPreloadViews = list;
                ADLog.d(TAG, "preloadDialog onFeedAdLoad callback id = " + id);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_SUC, getADVendorType().getVendor()).setPosId(id));
                    callback.onSuccess(new ADEntry(getADVendorType(), ksFeedAd), 0, 0);
                }
            }
        });
    }

    /**
     * Shows the preloaded dialog ad if one is cached, and otherwise loads a fresh one. The
     * container is checked first because both paths attach a view to it. The id is not checked on
     * the cached path, where it only appears in logs.
     */
    private void renderDialog(String id, ViewGroup container, int width, int height, ADBannerCallback callback) {
        ADLog.d(TAG, "renderDialog KS id = " + id);
        if (container == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e(TAG, "renderDialog error ！！！ container must be not null");
            return;
        }
        // All three conditions guard the get(0) call that follows, against a missing list, an
        // empty list and a null entry.
        if (adPreloadViews != null && !adPreloadViews.isEmpty() && adPreloadViews.get(0) != null) {
            setFeedAdView(adPreloadViews.get(0), callback, id, ADType.DIALOG_BANNER, "renderDialog", container, width, height);
            // Clearing and then nulling makes the cache one-shot. A second render without a new
            // preload goes to the fresh-load branch.
            adPreloadViews.clear();
            adPreloadViews = null;
        } else {
            // The fallback loads and renders as DIALOG_BANNER, so it checks the id and sizes the
            // view in the same way as a cached render.
            loadBanner(id, ADType.DIALOG_BANNER, container, width, height, callback);
            ADLog.e(TAG, "renderDialog preload is null, reload new ad");
        }
    }

    /**
     * Loads one reward video without showing it and keeps it in mRewardVideoAd for
     * renderRewardVideo. Success calls onSuccess(false), meaning no reward was earned, because
     * nothing was played. Outcomes are logged as CACHE_AD_SUC or CACHE_AD_FAIL.
     */
    private void preloadRewardVideo(String id, ADVideoCallback callback) {
        ADLog.d(TAG, "preloadRewardVideo video KS id = " + id);
        if (!idEnable(id)) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "posId mast be long");
            ADLog.e(TAG, "preloadRewardVideo posId error ！！！ posId mast be long ");
            return;
        }
        // The flag is cleared before the request, so an ad from an earlier preload is not treated
        // as cached while this request is pending or after it fails.
        isRewardCache = false;
        KsScene config = new KsScene.Builder(Long.parseLong(id))
                .screenOrientation(isVertical ? 1 : 2).build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(config, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_FAIL, getADVendorType().getVendor()).setPosId(id).setCode(code).setMsg(msg));
                    callback.onError(code, msg);
                }
                ADLog.e(TAG, "preloadRewardVideo onError() KS id = " + id + ", error code = " + code + ", error msg = " + msg);
            }

            @Override
            public void onRequestResult(int adNumber) {
                ADLog.d(TAG, "preloadRewardVideo onRequestResult() KS id = " + id + ",adNumber = " + adNumber);
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                if (list == null || list.isEmpty()) {
                    int code = ErrorCode.CODE_AD_NULL;
                    String msg = "fetched video error, sdk callback error";
                    if (callback != null) {
                        callback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_FAIL, getADVendorType().getVendor()).setPosId(id).setCode(code).setMsg(msg));
                        callback.onError(code, msg);
                    }
                    // An empty result also drops any ad kept from an earlier preload, so render
                    // will load afresh.
                    mRewardVideoAd = null;
                    ADLog.d(TAG, "preloadRewardVideo onRewardVideoAdLoad onError KS id = " + id + ", error code = " + code + ", error msg = " + msg);
                } else {
                    // Only the first ad is kept. Its isAdEnable state is checked later, at render
                    // time, not here.
                    mRewardVideoAd = list.get(0);
                    isRewardCache = true;
                    if (callback != null) {
                        callback.onSuccess(false);
                        callback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_SUC, getADVendorType().getVendor()).setPosId(id));
                    }
                    ADLog.d(TAG, "preloadRewardVideo onRewardVideoAdLoad() id = " + id);
                }
            }
        });
    }

    /**
     * Shows the cached reward video if it is still usable, and otherwise loads and shows a new one
     * through loadRewardVideo. The activity is checked first because both paths need it to show
     * the video.
     */
    private void renderRewardVideo(Activity activity, AdParamsBuilder paramsBuilder, String id, ADVideoCallback callback) {
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e(TAG, "renderRewardVideo params error ！！！ activity must be not null");
            return;
        }
        // The ad must be flagged as cached, present, and reported usable by isAdEnable. If any of
        // these fails, including an ad that is no longer usable, the fresh-load branch runs.
        if (isRewardCache && mRewardVideoAd != null && mRewardVideoAd.isAdEnable()) {
            ADLog.d(TAG, "renderRewardVideo KS id = " + id);
            // The flag is cleared before showing, so the same cached ad cannot be shown again
            // through this branch without a new preload.
            isRewardCache = false;
            mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                // A reward flag for each showing. It is set by either onVideoPlayEnd or
                // onRewardVerify and reported once the page is dismissed. Example: the user closes
                // the page before the end and no verification arrives, so onSuccess(false) is
                // called.
                private boolean canReward = false;

                @Override
                public void onAdClicked() {
                    if (callback != null) {
                        callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(id));
                    }
                    ADLog.d(TAG, "renderRewardVideo onAdClicked() KS id = " + id);
                }

                // Closing the page is the only point where onSuccess is called for a shown reward
                // video, and it carries whether a reward was earned.
                @Override
                public void onPageDismiss() {
                    if (callback != null) {
                        callback.onSuccess(canReward);
                    }
                    ADLog.d(TAG, "renderRewardVideo onPageDismiss() KS id = " + id);
                }

                // A playback error is reported as SHOW_FAIL with the SDK's error code. The extra
                // value only goes to the log.
                @Override
                public void onVideoPlayError(int errorCode, int errorExtra) {
                    ADLog.d(TAG, "renderRewardVideo onVideoPlayError() KS id = " + id + ", error code = "
                            + errorCode + ", error extra = " + errorExtra);
                    if (callback != null) {
                        callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor())
                                .setPosId(id)
                                .setCode(errorCode)
                                .setMsg("fetched video error, sdk callback error"));
                        callback.onError(errorCode, "fetched video error, sdk callback error");
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    canReward = true;
                    ADLog.d(TAG, "renderRewardVideo onVideoPlayEnd() KS id = " + id);
                }

                @Override
                public void onVideoSkipToEnd(long playDuration) {
                    ADLog.d(TAG, "renderRewardVideo onVideoSkipToEnd() KS id = " + id);
                }

                @Override
                public void onVideoPlayStart() {
                    ADLog.d(TAG, "renderRewardVideo onVideoPlayStart() KS id = " + id);
                    if (callback != null) {
                        callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(id));
                    }
                }

                @Override
                public void onRewardVerify() {
                    canReward = true;
                    ADLog.d(TAG, "renderRewardVideo onRewardVerify() KS id = " + id);
                }

                // Step verifications are only logged and do not set the reward flag.
                @Override
                public void onRewardStepVerify(int taskType, int currentTaskStatus) {
                    ADLog.d(TAG, "renderRewardVideo onRewardVerify() KS id = " + id);
                }
            });
            // A vertical screen passes a null play config, leaving the SDK's defaults in place.
            // Otherwise a config asking for landscape display is passed.
            mRewardVideoAd.showRewardVideoAd(activity, isVertical ? null : new KsVideoPlayConfig.Builder().showLandscape(true).build());
        } else {
            ADLog.d(TAG, "renderRewardVideo KS ad not cache, reload new ad.");
            // The fallback revalidates the id and the activity before requesting a new ad.
            loadRewardVideo(activity, paramsBuilder, id, callback);
        }
    }

    /**
     * Requests one reward video and shows it as soon as it loads. Failures at any stage are logged
     * as SHOW_FAIL. The reward outcome is reported through onSuccess when the page is dismissed,
     * in the same way as the cached path.
     */
    private void loadRewardVideo(Activity activity, AdParamsBuilder paramsBuilder, String id, ADVideoCallback callback) {
        ADLog.d(TAG, "loadRewardVideo id = " + id);
        if (!idEnable(id)) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "posId mast be long");
            ADLog.e(TAG, "loadRewardVideo posId error ！！！ posId mast be long ");
            return;
        }
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e(TAG, "loadRewardVideo params error ！！！ activity must be not null");
            return;
        }
        // Same orientation code rule as preloadRewardVideo.
        KsScene config = new KsScene.Builder(Long.parseLong(id))
                .screenOrientation(isVertical ? 1 : 2).build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(config, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor())
                            .setPosId(id)
                            .setCode(code)
                            .setMsg(msg));
                    callback.onError(code, msg);
                }
                ADLog.e(TAG, "loadRewardVideo onError() KS id = " + id + ", error code = " + code + ", error msg = " + msg);
            }

            @Override
            public void onRequestResult(int adNumber) {
                ADLog.d(TAG, "loadRewardVideo onRequestResult() KS id = " + id + ",adNumber = " + adNumber);
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                if (list == null || list.isEmpty()) {
                    int code = ErrorCode.CODE_AD_NULL;
                    String msg = "fetched video error, sdk callback error";
                    if (callback != null) {
                        callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor())
                                .setPosId(id)
                                .setCode(code)
                                .setMsg(msg));
                        callback.onError(code, msg);
                    }
                    ADLog.d(TAG, "loadRewardVideo onRewardVideoAdLoad id = " + id + ", error code = " + code + ", error msg = " + msg);
                    return;
                }
                KsRewardVideoAd ksRewardVideoAd = list.get(0);
                // An ad that is null or not usable by isAdEnable is reported as CODE_AD_NULL
                // instead of being shown.
                if (ksRewardVideoAd == null || !ksRewardVideoAd.isAdEnable()) {
                    int code = ErrorCode.CODE_AD_NULL;
                    String msg = "fetched video error, sdk callback error";
                    if (callback != null) {
                        callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor())
                                .setPosId(id)
                                .setCode(code)
                                .setMsg(msg));
                        callback.onError(code, msg);
                    }
                    ADLog.d(TAG, "loadRewardVideo onRewardVideoAdLoad id = " + id + ", error code = " + code + ", error msg = " + msg);
                } else {
                    // The cached-abort flag is set on the params while the callback decides
                    // through abortAD. If the callback aborts, the method returns with the flag
                    // still true and the loaded ad is not shown. Otherwise the flag is reset and
                    // the ad is shown.
                    paramsBuilder.setCachedAbort(true);
                    if (callback != null) {
                        boolean abort = callback.abortAD(paramsBuilder);
                        if (abort) {
                            ADLog.w(TAG, "loadRewardVideo onRewardVideoAdLoad() abort = " + abort);
                            return;
                        }
                    }
                    paramsBuilder.setCachedAbort(false);
                    ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                        // Same reward tracking as in renderRewardVideo: set on play end or reward
                        // verification, and reported in onPageDismiss.
                        private boolean canReward = false;
                        @Override
                        public void onAdClicked() {
                            ADLog.d(TAG, "loadRewardVideo onAdClicked() id = " + id);
                            if (callback != null) {
                                callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(id));
                            }
                        }

                        @Override
                        public void onPageDismiss() {
                            ADLog.d(TAG, "loadRewardVideo onPageDismiss() id = " + id);
                            if (callback != null) {
                                callback.onSuccess(canReward);
                            }
                        }

                        @Override
                        public void onVideoPlayError(int errorCode, int errorExtra) {
                            ADLog.d(TAG, "loadRewardVideo onVideoPlayError() id = " + id + ", error code = " + errorCode + ", error extra = " + errorExtra);
                            if (callback != null) {
                                callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor())
                                        .setPosId(id)
                                        .setCode(errorCode)
                                        .setMsg("fetched video error, sdk callback error"));
                                callback.onError(errorCode, "fetched video error, sdk callback error");
                            }
                        }

                        @Override
                        public void onVideoPlayEnd() {
                            canReward = true;
                            ADLog.d(TAG, "loadRewardVideo onVideoPlayEnd() id = " + id);
                        }

                        @Override
                        public void onVideoSkipToEnd(long playDuration) {
                            ADLog.d(TAG, "loadRewardVideo onVideoPlayEnd() id = " + id);
                        }

                        @Override
                        public void onVideoPlayStart() {
                            ADLog.d(TAG, "loadRewardVideo onVideoPlayStart() id = " + id);
                            if (callback != null) {
                                callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(id));
                            }
                        }

                        @Override
                        public void onRewardVerify() {
                            canReward = true;
                            ADLog.d(TAG, "loadRewardVideo onRewardVerify() id = " + id);
                        }

                        @Override
                        public void onRewardStepVerify(int taskType, int currentTaskStatus) {
                            ADLog.d(TAG, "loadRewardVideo onRewardStepVerify() id = " + id);
                        }
                    });
                    // The ad is shown right after its listener is set, so the listener is in place
                    // before any playback events arrive.
                    ksRewardVideoAd.showRewardVideoAd(activity, isVertical ? null : new KsVideoPlayConfig.Builder().showLandscape(true).build());
                    ADLog.d(TAG, "loadRewardVideo onRewardVideoAdLoad() id = " + id);
                }
            }
        });
    }

    /**
     * Validates the id and the activity for both insert kinds, then branches. The two branch
     * methods parse the id and use the activity without checking them again, so they rely on this
     * method being their only entry point.
     */
    private void loadInsertScreen(String id, boolean isFullScreen, Activity activity, ADInsertCallback callback){
        if (!idEnable(id)) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "posId mast be long");
            ADLog.e(TAG, "loadInsertScreen posId error ！！！ posId mast be long ");
            return;
        }
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e(TAG, "loadInsertScreen params error ！！！ activity must be not null");
            return;
        }
        if(isFullScreen){
            loadInsertFullScreen(id,activity,callback);
        }else{
            loadInsertPopScreen(id,activity,callback);
        }
    }

    /**
     * Loads one full-screen video and shows it as soon as it arrives. Success is reported when
     * playback starts, not when it finishes. Dismissal, skipping and playback errors after that
     * point are only logged.
     */
    private void loadInsertFullScreen(String id, Activity activity, ADInsertCallback callback){
        ADLog.d(TAG, "loadInsertFullScreen call id = " + id);
        // Orientation code as in the reward loaders: 1 when vertical, 2 otherwise.
        KsScene config = new KsScene.Builder(Long.parseLong(id))
                .screenOrientation(isVertical ? 1 : 2).build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(config,new KsLoadManager.FullScreenVideoAdListener(){
            @Override
            public void onError(int code, String msg) {
                ADLog.e(TAG, "loadInsertFullScreen onError id = " + id + ", error code = " + code + ", error msg = " + msg);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor())
                            .setPosId(id)
                            .setCode(code)
                            .setMsg(msg));
                    callback.onError(code,msg);
                }
            }

            @Override
            public void onRequestResult(int adNumber) {
                ADLog.d(TAG, "loadInsertFullScreen onRequestResult id = " + id +",adNumber = "+adNumber);
            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                ADLog.d(TAG, "loadInsertFullScreen onFullScreenVideoAdLoad() id = " + id);
                if (list == null || list.isEmpty()) {
                    int code = ErrorCode.CODE_AD_NULL;
                    String msg = "fetched loadInsertScreen error, sdk callback error";
                    if (callback != null) {
                        callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor())
                                .setPosId(id)
                                .setCode(code)
                                .setMsg(msg));
                        callback.onError(code, msg);
                    }
                } else {
                    KsFullScreenVideoAd ksFullScreenVideoAd = list.get(0);
                    // An ad that is not usable by isAdEnable is treated the same as a missing one
                    // and reported as CODE_AD_NULL.
                    if (ksFullScreenVideoAd == null || !ksFullScreenVideoAd.isAdEnable()) {
                        int code = ErrorCode.CODE_AD_NULL;
                        String msg = "fetched loadInsertScreen error, sdk callback error";
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor())
                                    .setPosId(id)
                                    .setCode(code)
                                    .setMsg(msg));
                            callback.onError(code, msg);
                        }
                    } else {
                        ksFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener(){
                            @Override
                            public void onAdClicked() {
                                ADLog.d(TAG, "loadInsertFullScreen onAdClicked() KS id = " + id);
                                if (callback != null) {
                                    callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(id));
                                }
                            }

                            @Override
                            public void onPageDismiss() {
                                ADLog.d(TAG, "loadInsertFullScreen onPageDismiss() KS id = " + id);
                            }

                            @Override
                            public void onVideoPlayError(int code, int extra) {
                                ADLog.d(TAG, "loadInsertFullScreen onVideoPlayError() KS id = " + id+",code: "+code+",extra: "+extra);
                            }

                            @Override
                            public void onVideoPlayEnd() {
                                ADLog.d(TAG, "loadInsertFullScreen onVideoPlayEnd() KS id = " + id);
                            }

                            // This is the single point where onSuccess fires for a full-screen
                            // insert, together with its SHOW_SUCCESS record.
                            @Override
                            public void onVideoPlayStart() {
                                ADLog.d(TAG, "loadInsertFullScreen onVideoPlayStart id = " + id);
                                if (callback != null) {
                                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(id));
                                    callback.onSuccess();
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                                ADLog.d(TAG, "loadInsertFullScreen onSkippedVideo() KS id = " + id);
                            }
                        });
                        // Landscape display is requested only when the screen is not vertical.
                        // Otherwise a null config leaves the SDK's defaults in place.
                        ksFullScreenVideoAd.showFullScreenVideoAd(activity, isVertical ? null : new KsVideoPlayConfig.Builder().showLandscape(true).build());
                    }
                }
            }
        });
    }

    /**
     * Loads one interstitial ad and shows it as soon as it arrives. No orientation or size is set
     * on the scene. Success is reported when the SDK signals the ad was shown. Closing, dismissal
     * and video events are only logged.
     */
    private void loadInsertPopScreen(String id, Activity activity, ADInsertCallback callback){
        KsScene scene = new KsScene.Builder(Long.parseLong(id)).build();
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                ADLog.d(TAG, "loadInsertPopScreen onError id = " + id + ", error code = " + code + ", error msg = " + msg);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor())
                            .setPosId(id)
                            .setCode(code)
                            .setMsg(msg));
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onRequestResult(int adNumber) {
                ADLog.d(TAG, "loadInsertPopScreen onRequestResult id = " + id + ",adNumber = " + adNumber);
            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                ADLog.d(TAG, "loadInsertPopScreen onInterstitialAdLoad id = " + id);
                if (list == null || list.isEmpty()) {
                    int code = ErrorCode.CODE_AD_NULL;
                    String msg = "fetched loadInsertScreen error, sdk callback error";
                    if (callback != null) {
                        callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor())
                                .setPosId(id)
                                .setCode(code)
                                .setMsg(msg));
                        callback.onError(code, msg);
                    }
                } else {
                    KsInterstitialAd ksInterstitialAd = list.get(0);
                    if (ksInterstitialAd == null) {
                        int code = ErrorCode.CODE_AD_NULL;
                        String msg = "fetched loadInsertScreen error, sdk callback error";
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor())
                                    .setPosId(id)
                                    .setCode(code)
                                    .setMsg(msg));
                            callback.onError(code, msg);
                        }
                    } else {
                        ksInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {

                            @Override
                            public void onAdClicked() {
                                ADLog.d(TAG, "loadInsertPopScreen onAdClicked() KS id = " + id);
                                if (callback != null) {
                                    callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(id));
                                }
                            }

                            // Showing the ad is the only event that calls onSuccess for an
                            // interstitial.
                            @Override
                            public void onAdShow() {
                                ADLog.d(TAG, "loadInsertPopScreen onAdShow KS id = " + id);
                                if (callback != null){
                                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(id));
                                    callback.onSuccess();
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                ADLog.d(TAG, "loadInsertPopScreen onAdClose() KS id = " + id);
                            }

                            @Override
                            public void onPageDismiss() {
                                ADLog.d(TAG, "loadInsertPopScreen onPageDismiss() KS id = " + id);
                            }

                            @Override
                            public void onVideoPlayError(int code, int extra) {
                                ADLog.d(TAG, "loadInsertPopScreen onVideoPlayError() KS id = " + id+",code: "+code+",extra: "+extra);
                            }

                            @Override
                            public void onVideoPlayEnd() {
                                ADLog.d(TAG, "loadInsertPopScreen onVideoPlayEnd() KS id = " + id);
                            }

                            @Override
                            public void onVideoPlayStart() {
                                ADLog.d(TAG, "loadInsertPopScreen onVideoPlayStart() KS id = " + id);
                            }

                            @Override
                            public void onSkippedAd() {
                                ADLog.d(TAG, "loadInsertPopScreen onSkippedAd() KS id = " + id);
                            }
                        });
                        // Interstitial video always plays with sound enabled, unlike feed ads,
                        // which are muted in setFeedAdView.
                        ksInterstitialAd.showInterstitialAd(activity, new KsVideoPlayConfig.Builder().videoSoundEnable(true).build());
                    }
                }
            }
        });
    }

    /**
     * Returns true exactly when Long.parseLong accepts the string. For example, "123" passes,
     * while "12a" and "9223372036854775808", which exceeds the long range, fail. A null id also
     * fails, because parseLong throws NumberFormatException for it and the catch returns false.
     */
    private boolean idEnable(String posId){
        try {
            Long.parseLong(posId);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Empties the container if it has children. It is used on banner load failures so a failed
     * request leaves no earlier ad visible.
     */
    private void autoRecycleAD(ViewGroup container){
        if(container!=null && container.getChildCount()>0){
            container.removeAllViews();
        }
    }
}
