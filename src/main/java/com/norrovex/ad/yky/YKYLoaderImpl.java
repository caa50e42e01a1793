/*
 * Connects the ad framework's IADTypeLoader interface to the Klevin ad SDK for the YKY vendor.
 * initSDK puts the vendor app id into the app's meta-data, starts KlevinManager and caches the
 * banner and dialog sizes. Then loadAD sends each request by its ADType to a private loader, and
 * that loader reports back through the callback it was given. Two pairs of methods share state,
 * and each pair needs its calls in order: preloadRewardVideo fills mRewardAd and isRewardCache for
 * renderRewardVideo, and preloadDialog fills mNativeAd for renderDialog. If a render call finds
 * nothing cached, it falls back to loading and showing a fresh ad at once. initSDK must run before
 * native ads are drawn, because addADToContainer passes mApplication to Glide.
 */
package com.norrovex.ad.yky;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.norrovex.adbase.util.MsgUtils;
import com.tencent.klevin.KlevinConfig;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ads.ad.AppDownloadListener;
import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;
import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.NativeAdRequest;
import com.tencent.klevin.ads.ad.RewardAd;
import com.tencent.klevin.ads.ad.RewardAdRequest;
import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.ads.ad.SplashAdRequest;
import com.tencent.klevin.listener.InitializationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The state here is filled by initSDK and by the two preload paths. loadAD casts the generic
 * callback to the type that matches the requested ADType, so a caller that passes a callback of
 * another type gets a ClassCastException before any loading starts.
 */
public class YKYLoaderImpl implements IADTypeLoader {

    /**
     * Manifest meta-data key that initSDK overwrites with the vendor app id from InitializeManager
     * before it starts the SDK.
     */
    private static final String META_DATA_KEY = "Klevin.AppId";
    /**
     * Set in initSDK from InitializeManager and used only by addADToContainer as the context for
     * Glide icon loading. It stays null if initSDK never ran or threw before reaching that
     * assignment.
     */
    private Application mApplication;
    /**
     * Default banner size from InitializeManager: index 0 is the width and index 1 the height.
     * loadAD uses it only when the request does not carry a positive size.
     */
    private int[] mBannerWH;
    /**
     * Default dialog size, with the same index layout as mBannerWH. loadAD uses it for
     * DIALOG_BANNER, PRELOAD_DIALOG and RENDER_DIALOG requests.
     */
    private int[] mDialogWH;
    /**
     * Copied from InitializeManager in initSDK; it stays true until that copy happens.
     */
    private boolean isVertical = true;
    /**
     * Single slot for a reward ad loaded by preloadRewardVideo and waiting for renderRewardVideo
     * to show it. A later preload overwrites it, and nothing in this class sets it back to null.
     */
    private RewardAd mRewardAd;
    /**
     * Single slot for a native ad loaded by preloadDialog. renderDialog clears it once that ad
     * reports a show, click or error, so each preloaded ad is rendered at most once.
     */
    private NativeAd mNativeAd;
    /**
     * Gate for mRewardAd. It turns true only when a preload's load or prepare callback fires, and
     * it is reset when a preload starts and whenever renderRewardVideo runs.
     */
    private boolean isRewardCache;

    @Override
    public void initSDK(Context context, ADSDKBuilder builder) {
        try {
            // GET_META_DATA is needed so that info.metaData is filled in. If the app declares no
            // meta-data, that bundle is null, the put below throws, and the catch at the end of
            // the method handles it.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // The vendor type is the key for every InitializeManager lookup below: the app id and
            // both size pairs.
            ADVendorType adVendorType = getADVendorType();

            InitializeManager instance = InitializeManager.getInstance();

            // Stores the configured app id under META_DATA_KEY in the metaData bundle returned
            // above, before the SDK is started.
            info.metaData.putString(META_DATA_KEY, instance.getAppId(adVendorType));

            mApplication = instance.getApplication();

            // The app id comes from the same lookup as the meta-data value, and the debug flag
            // mirrors the framework's SDK builder. The other builder values are passed as they
            // stand.
            KlevinConfig.Builder configBuilder = new KlevinConfig.Builder()
                    .appId(instance.getAppId(adVendorType))
                    .directDownloadNetworkType(31)
                    .debugMode(instance.getSDKBuilder().isDebug());

            // The result of initialization arrives only through this listener, and success or
            // failure is only logged. loadAD does not wait for onSuccess, so a request made right
            // after initSDK may reach an SDK that is not ready yet.
            KlevinManager.init(mApplication, configBuilder.build(), new InitializationListener() {
                @Override
                public void onSuccess() {
                    ADLog.v("init YKY sdk succeed current version is " + KlevinManager.getVersion());
                }

                @Override
                public void onIdentifier(boolean support, String oaid) {

                }

                @Override
                public void onError(int code, String msg) {
                    ADLog.e("init YKY sdk failed, code = " + code + ", msg = " + msg);
                }
            });

            // Sizes are read after the init call has been made but whatever its outcome. If
            // anything above throws, mBannerWH and mDialogWH stay null and loadAD falls back to a
            // size of 0.
            mBannerWH = instance.getADTypeWH(adVendorType, ADType.BANNER);
            mDialogWH = instance.getADTypeWH(adVendorType, ADType.DIALOG_BANNER);
            isVertical = instance.isScreenVertical();

        } catch (Exception e) {
            // Any exception in the steps above ends up here and is only logged. mApplication, the
            // size pairs and isVertical may then still hold their defaults.
            ADLog.e("init YKY sdk failed, code = " + MsgUtils.getError(e));
        }
    }

    @Override
    public <Callback> void loadAD(AdParamsBuilder adParamsBuilder, String posId, Callback callBack) {
        // Each case below casts callBack to the callback type that its loader expects.
        ADType adType = adParamsBuilder.getAdType();

        // The activity reference's get() can return null. Every loader except loadSplash checks
        // for a null activity and reports CODE_PARAMS_NULL through the callback.
        Activity activity = adParamsBuilder.getActivityRef().get();

        switch (adType) {
            case SPLASH:
                loadSplash(activity, adParamsBuilder, adParamsBuilder.getContainerRef().get(), posId, (ADSplashCallback) callBack);
                break;
            case BANNER:
                // A positive size from the request wins. Otherwise index 0 (width) or index 1
                // (height) of the cached pair is used, and 0 if there is no pair. Example: request
                // width 0 and mBannerWH {600, 150} gives width 600, while request width 320 gives
                // 320 whatever the pair holds.
                int bannerWidth = adParamsBuilder.getWidth() > 0 ? adParamsBuilder.getWidth() : mBannerWH != null && mBannerWH.length != 0 ? mBannerWH[0] : 0;
                int bannerHeight = adParamsBuilder.getHeight() > 0 ? adParamsBuilder.getHeight() : mBannerWH != null && mBannerWH.length != 0 ? mBannerWH[1] : 0;
                loadBanner(activity, posId, bannerWidth, bannerHeight, adParamsBuilder.getContainerRef().get(), (ADBannerCallback) callBack);
                break;
            case DIALOG_BANNER:
                // Same size rule as BANNER, but the fallback comes from mDialogWH. The two
                // preload/render cases below repeat the same rule.
                int dialogWidth = adParamsBuilder.getWidth() > 0 ? adParamsBuilder.getWidth() : mDialogWH != null && mDialogWH.length != 0 ? mDialogWH[0] : 0;
                int dialogHeight = adParamsBuilder.getHeight() > 0 ? adParamsBuilder.getHeight() : mDialogWH != null && mDialogWH.length != 0 ? mDialogWH[1] : 0;
                loadDialogBanner(activity, posId, dialogWidth, dialogHeight, adParamsBuilder.getContainerRef().get(), (ADBannerCallback) callBack);
                break;
            case PRELOAD_DIALOG:
                int dialogW = adParamsBuilder.getWidth() > 0 ? adParamsBuilder.getWidth() : mDialogWH != null && mDialogWH.length != 0 ? mDialogWH[0] : 0;
                int dialogH = adParamsBuilder.getHeight() > 0 ? adParamsBuilder.getHeight() : mDialogWH != null && mDialogWH.length != 0 ? mDialogWH[1] : 0;
                // The preload needs no container, because it only fetches the ad and stores it in
                // mNativeAd.
                preloadDialog(activity, posId, dialogW, dialogH, (ADBannerCallback) callBack);
                break;
            case RENDER_DIALOG:
                int renderWidth = adParamsBuilder.getWidth() > 0 ? adParamsBuilder.getWidth() : mDialogWH != null && mDialogWH.length != 0 ? mDialogWH[0] : 0;
                int renderHeight = adParamsBuilder.getHeight() > 0 ? adParamsBuilder.getHeight() : mDialogWH != null && mDialogWH.length != 0 ? mDialogWH[1] : 0;
                renderDialog(activity, posId, adParamsBuilder.getContainerRef().get(), renderWidth, renderHeight, (ADBannerCallback) callBack);
                break;
            case RENDER_REWARD_VIDEO:
                // Shows the ad cached by an earlier PRELOAD_REWARD_VIDEO if there is one;
                // otherwise it loads and shows a new one.
                renderRewardVideo(adParamsBuilder, activity, posId, (ADVideoCallback) callBack);
                break;
            case PRELOAD_REWARD_VIDEO:
                preloadRewardVideo(activity, adParamsBuilder, posId, (ADVideoCallback) callBack);
                break;
            case REWARD_VIDEO:
                loadRewardVideo(activity, adParamsBuilder, posId, (ADVideoCallback) callBack);
                break;
            // Rejected at once with CODE_NOT_SUPPORT, and no request goes to the SDK.
            case INSERT_POP:
                ((ADInsertCallback) callBack).onError(ErrorCode.CODE_NOT_SUPPORT, "not support");
                break;
            case INSERT_SCREEN:
                loadInsertScreen(posId, activity, (ADInsertCallback) callBack);
                break;
            // All three offerwall variants are rejected the same way. Any ADType not listed in
            // this switch ends the call with no callback at all.
            case OFFERWALL_BANNER:
            case PRELOAD_OFFERWALL_BANNER:
            case RENDER_OFFERWALL_BANNER:
                ((ADBannerCallback) callBack).onError(ErrorCode.CODE_NOT_SUPPORT, "not support");
                break;
        }
    }

    /**
     * The interstitial is shown as soon as it loads; success is reported when it shows.
     */
    private void loadInsertScreen(final String posId, Activity activity, ADInsertCallback callback) {
        // Loads an interstitial and shows it as soon as it arrives, so one call covers both
        // loading and showing.
        ADLog.d("show insert screen YKY id = " + posId);
        // The activity is only checked for null here; the interstitial request itself does not
        // take it. The callback is used without a null check on this path, while the SDK listeners
        // below check it.
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e("show insert screen params error ！！！ activity must be not null");
            return;
        }

        InterstitialAdRequest.Builder builder = new InterstitialAdRequest.Builder();
        // parsePosId throws NumberFormatException for a missing or non-numeric id. Nothing in this
        // class catches it, so it reaches the caller of loadAD instead of the callback.
        builder.setPosId(parsePosId(posId));

        InterstitialAd.load(builder.build(), new InterstitialAd.InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The listener is attached before show() so that the show, click and error events
                // of this ad reach the callback.
                interstitialAd.setListener(new InterstitialAd.InterstitialAdListener() {
                    @Override
                    public void onAdShow() {
                        // Success here means the interstitial was shown, so onSuccess fires at
                        // show time rather than when the ad closes.
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                            callback.onSuccess();
                        }
                        ADLog.d("show insert screen YKY onAdShow() id = " + posId);
                    }

                    @Override
                    public void onAdClick() {
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                        }
                        ADLog.d("show insert screen YKY onAdClick() id = " + posId);
                    }

                    // Closing is only logged, because success was already reported in onAdShow.
                    @Override
                    public void onAdClosed() {
                        ADLog.d("show insert screen YKY onAdClosed() id = " + posId);
                    }

                    @Override
                    public void onAdError(int code, String msg) {
                        if (callback != null) {
                            // Errors while showing are logged as SHOW_FAIL and passed on with the
                            // SDK's own code and message.
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                            callback.onError(code, msg);
                        }
                        ADLog.e("show insert screen YKY onAdError() id = " + posId + ", code = " + code + ", msg = " + msg);
                    }
                });
                interstitialAd.show();
            }

            @Override
            public void onAdLoadError(int code, String msg) {
                // Load failures also use the SHOW_FAIL key, because from the caller's side this
                // call is a show request.
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                    callback.onError(code, msg);
                }
                ADLog.e("show insert screen YKY onAdLoadError() id = " + posId + ", code = " + code + ", msg = " + msg);
            }
        });
    }

    /**
     * Loads a reward video and, unless the callback vetoes it, shows it right away.
     * renderRewardVideo also uses it as the fallback when no cached ad is available.
     */
    private void loadRewardVideo(Activity activity, final AdParamsBuilder adParamsBuilder, final String posId, final ADVideoCallback callback) {
        ADLog.d("show video YKY id = " + posId);
        // Rejected before any request is made. The callback is used without a null check here.
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e("show video params error ！！！ activity must be not null");
            return;
        }

        RewardAdRequest.Builder builder = new RewardAdRequest.Builder();
        // The request has auto-mute turned off and a reward trigger of 5, along with the parsed
        // position id. preloadRewardVideo builds the same request.
        builder.autoMute(false)
                .setRewardTrigger(5)
                .setPosId(parsePosId(posId));
        RewardAd.load(builder.build(), new RewardAd.RewardAdLoadListener() {
            // Belongs to this load listener and is shared with the inner ad listener. It turns
            // true on video completion or reward, and onAdClosed reports it. Example: closing
            // before either event gives onSuccess(false).
            private boolean canReward;

            @Override
            public void onAdLoaded(RewardAd rewardAd) {
                // The cached-abort flag is set before asking abortAD, and cleared again only if
                // the callback lets the show go ahead. When abortAD returns true, the loaded ad is
                // dropped without a show, the flag stays true and the callback hears nothing more
                // from this load.
                adParamsBuilder.setCachedAbort(true);
                if (callback != null) {
                    boolean abort = callback.abortAD(adParamsBuilder);
                    if (abort) {
                        ADLog.w("show video YKY onAdLoaded() abort = " + abort);
                        return;
                    }
                }

                adParamsBuilder.setCachedAbort(false);
                // The listener must be attached before show() so that the reward and close events
                // are seen.
                rewardAd.setListener(new RewardAd.RewardAdListener() {
                    @Override
                    public void onAdShow() {

                        // A show is only logged as SHOW_SUCCESS; onSuccess is held back until the
                        // ad closes, because only then is the reward known.
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                        }
                        ADLog.d("show video YKY onAdShow() id = " + posId);
                    }

                    @Override
                    public void onAdClick() {
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                        }
                        ADLog.d("show video YKY onAdClick() id = " + posId);
                    }

                    @Override
                    public void onAdSkip() {
                        ADLog.d("show video YKY onAdSkip() id = " + posId);
                    }

                    @Override
                    public void onAdClosed() {
                        if (callback != null) {
                            // Reports the reward state collected so far, so a skip followed by a
                            // close reports false unless a reward or completion event came first.
                            callback.onSuccess(canReward);
                        }
                        ADLog.d("show video YKY onAdClosed() id = " + posId);
                    }

                    @Override
                    public void onAdError(int code, String msg) {
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                            callback.onError(code, msg);
                        }
                        ADLog.e("show video YKY onAdError() id = " + posId + ", code = " + code + ", msg = " + msg);
                    }

                    @Override
                    public void onVideoComplete() {
                        // Completing the video counts as earning the reward, the same as an
                        // explicit onReward.
                        canReward = true;
                        ADLog.d("show video YKY onVideoComplete() id = " + posId);
                    }

                    @Override
                    public void onReward() {
                        canReward = true;
                        ADLog.d("show video YKY onReward() id = " + posId);
                    }
                });
                // show() is called right away in onAdLoaded, so the prepare callback below only
                // logs.
                rewardAd.show();
                ADLog.d("show video YKY onAdLoaded() id = " + posId);
            }

            @Override
            public void onAdLoadError(int code, String msg) {
                // 视频加载失败， 具体查看ErrorCode
                if (callback != null) {
                    // A failed load is reported as SHOW_FAIL and passed through with the SDK's
                    // code and message.
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                    callback.onError(code, msg);
                }
                ADLog.e("show video YKY onAdLoadError() id = " + posId + ", code = " + code + ", msg = " + msg);
            }

            @Override
            public void onVideoPrepared(RewardAd rewardAd) {
                // 视频准备成功
                ADLog.d("show video YKY onVideoPrepared() id = " + posId);
            }
        });
    }

    private void preloadRewardVideo(Activity activity, AdParamsBuilder adParams, final String posId, final ADVideoCallback callback) {
        // The vendor entry's style is read for this log line only.
        ADLog.d("show preload video YKY id = " + posId + " , style = " + adParams.getAdVendorEntry().getStyle());
        // Cleared before the null check, so a rejected or failed preload leaves the cache marked
        // empty even if mRewardAd still holds an older ad.
        isRewardCache = false;
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e("show preload video params error ！！！ activity must be not null");
            return;
        }
        RewardAdRequest.Builder builder = new RewardAdRequest.Builder();
        builder.autoMute(false)
                .setRewardTrigger(5)
                .setPosId(parsePosId(posId));
        // Unlike loadRewardVideo, this listener never shows the ad; it only keeps it for
        // renderRewardVideo.
        RewardAd.load(builder.build(), new RewardAd.RewardAdLoadListener() {
            @Override
            public void onAdLoaded(RewardAd rewardAd) {
                // Both onAdLoaded and onVideoPrepared store the ad and mark the cache, so the
                // later of the two leaves the final reference.
                mRewardAd = rewardAd;
                isRewardCache = true;

                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                    // onSuccess(false) here means "loaded and cached" and grants no reward; the
                    // real reward result comes later from renderRewardVideo.
                    callback.onSuccess(false);
                }
                ADLog.d("show preload video YKY onAdLoaded() id = " + posId);
            }

            @Override
            public void onAdLoadError(int code, String msg) {
                // 视频加载失败， 具体查看ErrorCode
                if (callback != null) {
                    // A failed preload leaves mRewardAd as it was and isRewardCache false, so the
                    // next render falls back to a fresh load.
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                    callback.onError(code, msg);
                }
                ADLog.e("show preload video YKY onAdLoadError() id = " + posId + ", code = " + code + ", msg = " + msg);
            }

            @Override
            public void onVideoPrepared(RewardAd rewardAd) {
                // 视频准备成功
                mRewardAd = rewardAd;
                // Marks the cache again after preparation, so a render that comes between load and
                // prepare still finds it true.
                isRewardCache = true;

                ADLog.d("show preload video YKY onVideoPrepared() id = " + posId);
            }
        });
    }

    private void renderRewardVideo(AdParamsBuilder adParamsBuilder, Activity activity, final String posId, final ADVideoCallback callback) {
        // The vendor entry's style is read for this log line only.
        ADLog.d("show render video YKY id = " + posId + " , style = " + adParamsBuilder.getAdVendorEntry().getStyle());
        // The cached ad is used only if a preload marked it, it exists and the SDK still reports
        // it as valid. If any of these fails, the else branch loads and shows a new ad with the
        // same callback.
        if (isRewardCache && mRewardAd != null && mRewardAd.isValid()) {
            mRewardAd.setListener(new RewardAd.RewardAdListener() {
                // A reward flag of its own for this show, so results from an earlier show of
                // another ad cannot leak in.
                private boolean canReward;

                @Override
                public void onAdShow() {
                    if (callback != null) {
                        // As in loadRewardVideo, a show is only logged; onSuccess waits for the
                        // close so that it can carry the reward flag.
                        callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                    }
                    ADLog.d("show render video YKY onAdShow() id = " + posId);
                }

                @Override
                public void onAdClick() {
                    if (callback != null) {
                        callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                    }
                    ADLog.d("show render video YKY onAdClick() id = " + posId);
                }

                @Override
                public void onAdSkip() {
                    ADLog.d("show render video YKY onAdSkip() id = " + posId);
                }

                @Override
                public void onAdClosed() {
                    if (callback != null) {
                        // Reports whether onVideoComplete or onReward fired before the close.
                        callback.onSuccess(canReward);
                    }
                    ADLog.d("show render video YKY onAdClosed() id = " + posId);
                }

                @Override
                public void onAdError(int code, String msg) {
                    if (callback != null) {
                        callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                        callback.onError(code, msg);
                    }
                    ADLog.e("show render video YKY onAdError() id = " + posId + ", code = " + code + ", msg = " + msg);
                }

                @Override
                public void onVideoComplete() {
                    canReward = true;
                    ADLog.d("show render video YKY onVideoComplete() id = " + posId);
                }

                @Override
                public void onReward() {
                    canReward = true;
                    ADLog.d("show render video YKY onReward() id = " + posId);
                }
            });
            // The flag is cleared right after show(), so the same cached ad cannot be shown twice;
            // mRewardAd keeps its reference until the next preload replaces it.
            mRewardAd.show();
            isRewardCache = false;
        } else {
            ADLog.d("show render video YKY ad not cache, reload new ad.");
            isRewardCache = false;
            // Fallback: loadRewardVideo does its own activity check, its abortAD check and an
            // immediate show.
            loadRewardVideo(activity, adParamsBuilder, posId, callback);
        }
    }

    /**
     * Draws the native ad stored by preloadDialog into the container. If none is stored, it loads
     * and draws a new one through loadDialogBanner instead.
     */
    private void renderDialog(Activity activity, final String posId, final ViewGroup container, final int width, final int height, final ADBannerCallback callback) {
        ADLog.d("show render dialog YKY id = " + posId + ", width = " + width + ", height = " + height);
        // Both checks run before the cache check, so a null activity or container is reported even
        // when an ad is waiting.
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e("show render dialog params error ！！！ activity must be not null");
            return;
        }
        if (container == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e("show render dialog error ！！！ container must be not null");
            return;
        }

        // With no preloaded ad, the request becomes a full load-and-render with the same size and
        // callback.
        if (mNativeAd == null) {
            loadDialogBanner(activity, posId, width, height, container, callback);
            ADLog.e("show render dialog preload is null, reload new ad");
            return;
        }

        // The download events are received and ignored.
        AppDownloadListener appDownloadListener = new AppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        };
        mNativeAd.setDownloadListener(appDownloadListener);

        // The container is the only view passed to the SDK as an interaction view.
        List<View> interactionViews = new ArrayList<>();
        interactionViews.add(container);

        mNativeAd.registerAdInteractionViews(activity, container, interactionViews, new NativeAd.AdInteractionListener() {
            @Override
            public void onAdShow(NativeAd nativeAd) {
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                    // Success is reported when the SDK reports a show, not when the view is added
                    // below.
                    callback.onSuccess(new ADEntry(getADVendorType(), nativeAd), width, height);
                }
                ADLog.d("show dialog YKY onAdShow() id = " + posId + ", width = " + width + ", height = " + height);
                // Clearing the slot on show, click or error means that the next render without a
                // new preload falls back to a fresh load.
                mNativeAd = null;
            }

            @Override
            public void onAdClick(NativeAd nativeAd, View view) {
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                }
                ADLog.d("show dialog YKY onAdClick() id = " + posId + ", width = " + width + ", height = " + height);
                mNativeAd = null;
            }

            @Override
            public void onAdError(NativeAd nativeAd, int code, String msg) {
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                    callback.onError(code, msg);
                }
                ADLog.e("show dialog YKY onAdError() id = " + posId + ", code = " + code + ", msg = " + msg);
                mNativeAd = null;
            }
        });
        // Runs right after the listener is registered. The success log below therefore comes
        // before the SDK's onAdShow, and before any error it may report.
        addADToContainer(mNativeAd, container, mNativeAd.getAdView());
        ADLog.d("show render dialog succeed YKY id = " + posId + ", width = " + width + ", height = " + height);
    }

    /**
     * Fetches a single native ad and stores it in mNativeAd without drawing anything, which is why
     * no container is needed. renderDialog draws it later.
     */
    private void preloadDialog(Activity activity, final String posId, final int width, final int height, final ADBannerCallback callback) {
        ADLog.d("show preload dialog YKY id = " + posId + " width = " + width + ", height = " + height);
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e("show preload dialog params error ！！！ activity must be not null");
            return;
        }

        NativeAdRequest.Builder builder = new NativeAdRequest.Builder();
        // Asks for one ad; only the first element of the result is kept.
        builder.setPosId(parsePosId(posId)).setAdCount(1);
        NativeAd.load(builder.build(), new NativeAd.NativeAdLoadListener() {

            @Override
            public void onAdLoadError(int code, String msg) {
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                    callback.onError(code, msg);
                }
                ADLog.e("show preload dialog YKY onAdLoadError() id = " + posId + ", code = " + code + ", msg = " + msg);
            }

            @Override
            public void onAdLoaded(List<NativeAd> list) {
                if (list != null && !list.isEmpty()) {
                    // Replaces any ad still waiting from an earlier preload.
                    mNativeAd = list.get(0);
                    if (callback != null) {
                        callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                        // Success is reported as soon as the ad is stored. A later renderDialog
                        // reports onSuccess again, on the same callback object if the caller
                        // reuses it.
                        callback.onSuccess(new ADEntry(getADVendorType(), mNativeAd), width, height);
                    }
                    ADLog.d("show preload dialog YKY onAdLoaded() id = " + posId + ", width = " + width + ", height = " + height);
                } else {
                    // A null or empty result counts as a failure with CODE_AD_NULL, and mNativeAd
                    // keeps its old value.
                    if (callback != null) {
                        String errorMsg = "fetched preload is null";
                        callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(ErrorCode.CODE_AD_NULL).setMsg(errorMsg));
                        callback.onError(ErrorCode.CODE_AD_NULL, errorMsg);
                    }
                    ADLog.e("show preload error YKY id = " + posId + ", error code = " + ErrorCode.CODE_AD_NULL + ", error msg = fetched preload is null");
                }
            }
        });
    }

    /**
     * Loads one native ad and draws it right away. The ad is kept in a local variable rather than
     * mNativeAd, so an ad waiting from a preload is not affected.
     */
    private void loadDialogBanner(Activity activity, final String posId, final int width, final int height, final ViewGroup container, final ADBannerCallback callback) {
        ADLog.d("show dialog YKY id = " + posId + " width = " + width + ", height = " + height);
        // Both the activity and the container are needed, because registering the ad's interaction
        // views takes both of them.
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e("show dialog params error ！！！ activity must be not null");
            return;
        }
        if (container == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e("show dialog error ！！！ container must be not null");
            return;
        }

        NativeAdRequest.Builder builder = new NativeAdRequest.Builder();
        builder.setPosId(parsePosId(posId)).setAdCount(1);
        NativeAd.load(builder.build(), new NativeAd.NativeAdLoadListener() {

            @Override
            public void onAdLoadError(int code, String msg) {
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                    callback.onError(code, msg);
                }

                ADLog.e("show dialog YKY onAdLoadError() id = " + posId + ", code = " + code + ", msg = " + msg);
            }

            @Override
            public void onAdLoaded(List<NativeAd> list) {

                // The first ad of the result is the one drawn into the container.
                NativeAd nativeAd = list.get(0);

                AppDownloadListener appDownloadListener = new AppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                };
                // The download events are received and ignored, as in renderDialog.
                nativeAd.setDownloadListener(appDownloadListener);

                List<View> interactionViews = new ArrayList<>();
                // The container is the only view passed to the SDK as an interaction view.
                interactionViews.add(container);

                // The listener's nativeAd parameter hides the local of the same name, so the
                // ADEntry below wraps the instance the SDK passes back.
                nativeAd.registerAdInteractionViews(activity, container, interactionViews, new NativeAd.AdInteractionListener() {
                    @Override
                    public void onAdShow(NativeAd nativeAd) {
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                            // Success carries the size chosen by loadAD, so the caller learns the
                            // size that was requested for this ad.
                            callback.onSuccess(new ADEntry(getADVendorType(), nativeAd), width, height);
                        }
                        ADLog.d("show dialog YKY onAdShow() id = " + posId + ", width = " + width + ", height = " + height);
                    }

                    @Override
                    public void onAdClick(NativeAd nativeAd, View view) {
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                        }
                        ADLog.d("show dialog YKY onAdClick() id = " + posId + ", width = " + width + ", height = " + height);
                    }

                    @Override
                    public void onAdError(NativeAd nativeAd, int code, String msg) {
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                            callback.onError(code, msg);
                        }

                        ADLog.e("show dialog YKY onAdError() id = " + posId + ", code = " + code + ", msg = " + msg);
                    }
                });
                // The view is added right after registration, and the success log below does not
                // wait for onAdShow.
                addADToContainer(nativeAd, container, nativeAd.getAdView());

                ADLog.d("show dialog YKY onAdLoaded() id = " + posId + ", width = " + width + ", height = " + height);
            }
        });
    }

    /**
     * Builds the on-screen ad view and makes it the container's only child. Both callers have
     * already checked that the container is not null, which matters because its context is read
     * before the null check below.
     */
    private void addADToContainer(NativeAd nativeAd, ViewGroup container, View deliverAdView) {
        // Inflating with attachToRoot false gives the new view layout params from the container
        // without adding it yet; it is added only after the old children are removed.
        View nativeView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_native_view, container, false);
        FrameLayout mAdView = nativeView.findViewById(R.id.ad_view);
        ImageView mIconIV = nativeView.findViewById(R.id.iv_ad_icon);
        TextView mTitleView = nativeView.findViewById(R.id.tv_ad_title);
        TextView mDescriptionView = nativeView.findViewById(R.id.tv_ad_desc);
        ImageView mLogoIV = nativeView.findViewById(R.id.img_logo);

        // The SDK's own ad view goes into the ad_view frame, and the SDK's title, description and
        // logo fill the text and image views around it.
        mAdView.addView(deliverAdView);
        mTitleView.setText(nativeAd.getTitle());
        mDescriptionView.setText(nativeAd.getDescription());
        mLogoIV.setImageBitmap(nativeAd.getAdLogo());
        // The icon is loaded by Glide, with mApplication as the context, so it may appear after
        // the rest of the view is shown.
        Glide.with(mApplication).load(nativeAd.getIcon()).into(mIconIV);

        if (container != null) {
            // Removing the old children first means that one ad layout at most is left in the
            // container after a repeat render.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            container.addView(nativeView);
        }
    }

    /**
     * Checks the activity and the container and then always reports CODE_NOT_SUPPORT; no banner
     * request is ever made.
     */
    private void loadBanner(Activity activity, String posId, int width, int height, ViewGroup container,
                            ADBannerCallback callback) {
        ADLog.d("show banner YKY id = " + posId + " width = " + width + ", height = " + height);
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e("show banner params error ！！！ activity must be not null");
            return;
        }

        if (container == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e("show banner error ！！！ container must be not null");
            return;
        }

        callback.onError(ErrorCode.CODE_NOT_SUPPORT, "not support");
    }

    /**
     * Loads a splash ad and shows it as soon as it arrives.
     */
    private void loadSplash(Activity activity, AdParamsBuilder adParamsBuilder, ViewGroup container, final String posId,
                            final ADSplashCallback callback) {

        ADLog.d("show splash YKY id = " + posId);

        // The container is the only input that is checked; neither the request nor show() receives
        // it, and the activity is not used.
        if (container == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e("show splash params error ！！！ container must be not null");
            return;
        }

        SplashAdRequest.Builder builder = new SplashAdRequest.Builder();
        // Asks for a wait time of 5000L along with the parsed position id.
        builder.setWaitTime(5000L).setPosId(parsePosId(posId));

        SplashAd.load(builder.build(), new SplashAd.SplashAdLoadListener() {

            @Override
            public void onAdLoaded(SplashAd splashAd) {
                splashAd.setListener(new SplashAd.SplashAdListener() {

                    @Override
                    public void onAdShow() {
                        // A show is only logged; onSuccess here means the splash ended, not that
                        // it started.
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                        }
                        ADLog.d("show splash YKY onAdShow() id = " + posId);
                    }

                    @Override
                    public void onAdError(int code, String msg) {
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                            // An error while showing passes the SDK's code through, but is logged
                            // only at debug level.
                            callback.onError(code, msg);
                        }
                        ADLog.d("show splash YKY onAdError() id = " + posId);
                    }

                    @Override
                    public void onAdClick() {
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                        }
                        ADLog.d("show splash YKY onAdClick() id = " + posId);
                    }

                    @Override
                    public void onAdClosed() {
                        // Both closing and skipping call onSuccess, so a caller only learns that
                        // the splash is over, not how it ended.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        ADLog.d("show splash YKY onAdClosed() id = " + posId);
                    }

                    @Override
                    public void onAdSkip() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        ADLog.d("show splash YKY onAdSkip() id = " + posId);
                    }
                });
                splashAd.show();

                ADLog.d("show splash YKY onAdLoaded() id = " + posId);
            }

            @Override
            public void onAdLoadError(int code, String msg) {
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                    callback.onError(code, msg);
                }
                ADLog.e("show splash YKY onAdFailedToLoad() id = " + posId + ", code = " + code + ", msg = " + msg);
            }

            @Override
            public void onTimeOut() {
                if (callback != null) {
                    // A timeout is reported with the framework's CODE_TIMEOUT and a fixed message,
                    // not an SDK code.
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(ErrorCode.CODE_TIMEOUT).setMsg("ad timeout"));
                    callback.onError(ErrorCode.CODE_TIMEOUT, "ad timeout");
                }
                ADLog.e("show splash YKY onTimeOut() id = " + posId);
            }
        });
    }

    /**
     * Nothing is released here: mRewardAd is only replaced by the next reward preload, and
     * mNativeAd is cleared by renderDialog's listeners or replaced by preloadDialog.
     */
    @Override
    public void recycleAD(ADEntry adEntry) {
    }

    /**
     * Gives the vendor tag that is put in every log entry and ADEntry that this loader creates.
     */
    private ADVendorType getADVendorType() {
        return ADVendorType.YKY;
    }

    /**
     * Converts the position id into the long that the SDK requests take. Example: "1000123"
     * becomes 1000123L, while null, an empty string or letters throw NumberFormatException to the
     * caller.
     */
    private long parsePosId(String posId) {
        return Long.parseLong(posId);
    }
}
