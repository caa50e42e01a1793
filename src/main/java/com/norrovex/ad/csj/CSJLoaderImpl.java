/*
 * Connects the CSJ ad SDK (TTAdSdk) to the IADTypeLoader interface. initSDK initializes the SDK,
 * creates the TTAdNative that every request goes through, and caches default sizes and the screen
 * orientation. loadAD then picks a private loader by ADType: banner or dialog, dialog preload and
 * render, reward video, full-screen or pop insert, or splash. Each loader builds an AdSlot, sends
 * the request, and reports back through the caller's callback with printLog entries and onSuccess
 * or onError. loadAD needs initSDK to have run first, because the loaders call through the
 * TTAdNative it creates. adPreloadViews links preloadDialog to renderDialog, and two fields hold
 * video ads between their load and cached callbacks.
 */
package com.norrovex.ad.csj;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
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
import com.norrovex.adbase.util.StarryUtils;

import java.util.List;

public class CSJLoaderImpl implements IADTypeLoader {

    /**
     * Set by initSDK. It is read only for screen width and height, which size the full-screen
     * insert and splash slots.
     */
    private Context mContext;
    /**
     * Created in initSDK and returned by getTTAdNative. It stays null until initSDK succeeds.
     */
    private TTAdNative mTTAdNative;
    /**
     * Starts true and is replaced in initSDK by the value InitializeManager gives. The insert and
     * video slots turn it into orientation 1 (vertical) or 2 (horizontal).
     */
    private boolean isVertical = true;

    /**
     * Default banner size from InitializeManager. loadAD reads index 0 as the width and index 1 as
     * the height, and only when the builder gives a size of zero or less.
     */
    private int[] mBannerWH;//banner width and height
    /**
     * Default size for DIALOG_BANNER, PRELOAD_DIALOG and RENDER_DIALOG, resolved the same way as
     * the banner size.
     */
    private int[] mDialogWH;//dialog width and height
    /**
     * Default size for INSERT_POP only. INSERT_SCREEN takes the builder size directly, and the
     * full-screen branch then replaces it with the screen size.
     */
    private int[] mInsertPopWH;//insert pop width and height
    /**
     * Filled by preloadDialog and used up by renderDialog, whether the render succeeds or fails.
     */
    private List<TTNativeExpressAd> adPreloadViews;

    /**
     * Makes the container hold only this ad: existing children are removed before adding. A null
     * container makes this do nothing.
     */
    final void addADToContainer(ViewGroup container, View adView) {
        if (container != null) {
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            container.addView(adView);
        }
    }

    /**
     * Clears the container without destroying any ad object. Used where no ad was rendered or the
     * view came back null.
     */
    final void autoRecycleAD(ViewGroup container) {
        autoRecycleAD(container, null);
    }

    /**
     * The container is emptied and set to GONE only when it has children, so an empty container
     * keeps its current visibility. Of the ad objects, only a TTNativeExpressAd is destroyed;
     * other objects and null are left as they are.
     */
    final void autoRecycleAD(ViewGroup container, Object object) {
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }

        if (null == object) {
            return;
        }

        if (object instanceof TTNativeExpressAd) {
            ((TTNativeExpressAd) object).destroy();
        }

    }

    /**
     * Vendor tag placed in every LogEntry and ADEntry this class creates.
     */
    final ADVendorType getADVendorType() {
        return ADVendorType.CSJ;
    }

    /**
     * Serves both BANNER and DIALOG_BANNER. adType only selects the "banner" or "dialog" label in
     * logs and error text, while the request, rendering and container handling are the same. The
     * ad is placed in the container only after a successful render; until then the container keeps
     * what it held.
     */
    private void loadBanner(final Activity activity, final String posId, ADType adType, int dw, int dh, final ViewGroup container, final ADBannerCallback callback) {
        boolean banner = adType == ADType.BANNER;
        final String type = banner ? "banner" : "dialog";
        ADLog.d("show " + type + " CSJ id = " + posId + " width = " + dw + ", height = " + dh);
        if (null == activity) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e("show " + type + " params error \uff01\uff01\uff01 activity " + "must be not null");
            return;
        }
        if (null == container) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e("show " + type + " error \uff01\uff01\uff01 container " + "must be not null");
            return;
        }
        // One express ad is requested at the resolved dw x dh. The image size is fixed at 600x150
        // whatever size was asked for.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true) //support deep link
                .setAdCount(1)//request count
                .setExpressViewAcceptedSize(dw, dh) //express ad size
                .setImageAcceptedSize(600, 150)//ad image size
                .build();

        //load ad code
        getTTAdNative().loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            //ads loaded, render the first one
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad in the list is used, even if the SDK returns more.
                if (null != ads && !ads.isEmpty()) {
                    final TTNativeExpressAd ttNativeExpressAd = ads.get(0);
                    // 30 * 1000 = 30000 ms, the interval at which the express ad slides between
                    // creatives.
                    ttNativeExpressAd.setSlideIntervalTime(30 * 1000);  //slide interval time
                    // The outcome of render arrives later through onRenderSuccess or onRenderFail
                    // on the listener attached below.
                    ttNativeExpressAd.render();//trigger render

                    ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                        @Override
                        public void onAdShow(View view, int interactionType) {
                            ADLog.d("show " + type + " onAdShow() CSJ id = " + posId);
                        }

                        @Override
                        public void onAdClicked(View view, int interactionType) {
                            if (null != callback) {
                                callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                            }
                            ADLog.d("show " + type + " onAdClicked() CSJ id = " + posId);
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            //render failed code
                            if (null != callback) {
                                // A render failure is logged as SHOW_FAIL and reported with the
                                // SDK's code. The ad is then destroyed and the container emptied,
                                // so a failed ad never stays attached.
                                callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                                callback.onError(code, msg);
                            }
                            autoRecycleAD(container, ttNativeExpressAd);
                            ADLog.e("show " + type + " failed CSJ id = " + posId + ", error code = " + code + ", error msg = " + msg);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            //returned view when render complete
                            if (null == view) {
                                // A null view counts as a missing ad (CODE_AD_NULL). The container
                                // is cleared but the ad object is not destroyed here.
                                if (null != callback) {
                                    callback.onError(ErrorCode.CODE_AD_NULL, "fetched " + type + " view or container is null");
                                }
                                autoRecycleAD(container);
                                ADLog.e("show " + type + " is null CSJ id = " + posId);
                                return;
                            }
                            // The view replaces whatever the container held. The ADEntry wraps the
                            // TTNativeExpressAd so that recycleAD can destroy it later. Width and
                            // height are truncated to int, so 320.8 becomes 320.
                            addADToContainer(container, view);
                            if (null != callback) {
                                callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                                callback.onSuccess(new ADEntry(getADVendorType(), ttNativeExpressAd), (int) width, (int) height);
                            }
                            ADLog.d("show " + type + " succeed CSJ id = " + posId + ", width = " + width + ", height = " + height);
                        }
                    });

                    // When the user picks a dislike reason, the ad is removed from the container
                    // and destroyed. Cancel and refuse leave it on screen.
                    ttNativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, String value) { //close ad
                            autoRecycleAD(container, ttNativeExpressAd);
                            ADLog.d("user close " + type + " succeed CSJ id = " + posId + " reason = " + value + ", b: " + position);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onRefuse() {

                        }
                    });

                } else {
                    // An empty or null list is reported as CODE_AD_NULL and the container is
                    // emptied. The message says "banner" for both types.
                    if (null != callback) {
                        callback.onError(ErrorCode.CODE_AD_NULL, "fetched banner is null");
                    }
                    autoRecycleAD(container);
                    ADLog.e("show " + type + " failed CSJ id = " + posId + ", error code = " + ErrorCode.CODE_AD_NULL + ", error msg = fetched banner is null");
                }
            }

            @Override
            public void onError(int code, String msg) {
                // A request error changes nothing in the container. It is only logged as SHOW_FAIL
                // and passed to the callback with the SDK's code and message.
                if (null != callback) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                    callback.onError(code, msg);
                }
                ADLog.e("show " + type + " failed CSJ id = " + posId + ", error code = " + code + ", error msg = " + msg);
            }

        });

    }

    /**
     * Holds the full-screen ad from onFullScreenVideoAdLoad until onFullScreenVideoCached shows
     * it, then becomes null. The field is shared, so a second request that loads before the first
     * is cached overwrites it.
     */
    TTFullScreenVideoAd mTTFullScreenVideoAd;
    /**
     * Holds the reward ad between onRewardVideoAdLoad and onRewardVideoCached, and is set to null
     * once shown. Like the full-screen field, a later load overwrites it.
     */
    TTRewardVideoAd mTTRewardVideoAd;

    /**
     * Two request types share this method. With fullScreen true it loads a full-screen video sized
     * to the screen and shows it once the video is cached. With false it loads an interaction
     * express ad at dw x dh and shows it as a pop over the activity once rendered. Success is
     * reported when the ad shows, not when it loads.
     */
    private void loadInsertScreen(final String posId, final boolean fullScreen, final Activity activity, int dw, int dh, final ADInsertCallback callback) {
        ADLog.d("show insertScreen is fullscreen = " + fullScreen + ", CSJ id = " + posId);
        if (null == activity) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e("show insertScreen params error \uff01\uff01\uff01 activity " + "must be not null");
            return;
        }
        // The image size 640x320 and the single-ad count apply to both branches. The express size
        // is set per branch below.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true) //support deep link
                .setImageAcceptedSize(640, 320)//ad image size
                .setAdCount(1);//request count

        //orientation: 1 vertical, 2 horizontal
        if (isVertical) {
            builder.setOrientation(1);
        } else {
            builder.setOrientation(2);
        }

        if (fullScreen) {
            // Here dw and dh are ignored: the slot asks for the full screen width and height read
            // through mContext.
            builder.setExpressViewAcceptedSize(StarryUtils.getScreenWidth(mContext), StarryUtils.getScreenHeight(mContext));
            getTTAdNative().loadFullScreenVideoAd(builder.build(), new TTAdNative.FullScreenVideoAdListener() {
                // Per-request flag, set when the ad object arrives. The cached callback shows the
                // ad only after this flag is set, so a cached event without a loaded ad shows
                // nothing.
                private boolean loaded = false;

                @Override
                public void onError(int code, String msg) {

                    if (null != callback) {
                        callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                        callback.onError(code, msg);
                    }
                    ADLog.e("show insertScreen error CSJ id = " + posId + ", error code = " + code + ", error msg = " + msg);
                }

                @Override
                public void onFullScreenVideoCached() {
                    ADLog.d("show insertScreen onFullScreenVideoCached() CSJ id = " + posId);
                    // Both the flag and a non-null field are needed. Setting the field to null
                    // after showing means a repeated cached callback cannot show the same ad
                    // twice.
                    if (null != mTTFullScreenVideoAd && loaded) {
                        //video is cached, show the ad
                        mTTFullScreenVideoAd.showFullScreenVideoAd(activity);

                        mTTFullScreenVideoAd = null;
                    }
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    ADLog.d("show insertScreen onFullScreenVideoAdLoad() CSJ id = " + posId);
                    loaded = true;
                    mTTFullScreenVideoAd = ad;
                    mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            // SHOW_SUCCESS and onSuccess come here, when the ad actually appears
                            // on screen.
                            ADLog.d("show insertScreen succeed CSJ id = " + posId);
                            if (null != callback) {
                                callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                                callback.onSuccess();
                            }

                        }

                        @Override
                        public void onAdVideoBarClick() {
                            ADLog.d("show insertScreen onAdVideoBarClick() CSJ id = " + posId);
                            if (null != callback) {
                                // A click on the video bar is logged as CLICK_AD only. The
                                // callback gets no separate click event.
                                callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                            }
                        }

                        @Override
                        public void onAdClose() {
                            // Close, complete and skip only write to the debug log. The callback
                            // heard its result earlier, in onAdShow.
                            ADLog.d("show insertScreen onAdClose() CSJ id = " + posId);
                        }

                        @Override
                        public void onVideoComplete() {
                            ADLog.d("show insertScreen onVideoComplete() CSJ id = " + posId);
                        }

                        @Override
                        public void onSkippedVideo() {
                            ADLog.d("show insertScreen onSkippedVideo() CSJ id = " + posId);
                        }

                    });
                }
            });
        } else {
            // Pop insert: dw and dh are the builder size or the INSERT_POP default that loadAD
            // resolved.
            builder.setExpressViewAcceptedSize(dw, dh);
            getTTAdNative().loadInteractionExpressAd(builder.build(), new TTAdNative.NativeExpressAdListener() {

                @Override
                public void onError(int code, String msg) {
                    if (null != callback) {
                        callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                        callback.onError(code, msg);
                    }
                    ADLog.e("show insertScreen error CSJ id = " + posId + ", error code = " + code + ", error msg = " + msg);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (null != ads && !ads.isEmpty()) {
                        final TTNativeExpressAd ttNativeExpressAd = ads.get(0);
                        // As in loadBanner, only the first ad is rendered and its result arrives
                        // through the listener set next.
                        ttNativeExpressAd.render();//trigger render

                        // This listener type adds onAdDismiss. Here clicks, shows and dismissals
                        // only go to the debug log, with no LogEntry.
                        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                            @Override
                            public void onAdDismiss() {
                                ADLog.d("show insertScreen onAdDismiss() CSJ id = " + posId);
                            }

                            @Override
                            public void onAdClicked(View view, int type) {
                                ADLog.d("show insertScreen onAdClicked() CSJ id = " + posId);
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                ADLog.d("show insertScreen onAdShow() CSJ id = " + posId);
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                // A render failure is reported with the SDK's code. No container
                                // is involved, so there is nothing to clean up.
                                if (null != callback) {
                                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                                    callback.onError(code, msg);
                                }
                                ADLog.e("show insertScreen error CSJ id = " + posId + ", error code = " + code + ", error msg = " + msg);
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                // The rendered ad is shown as a pop over the activity before
                                // success is reported.
                                ttNativeExpressAd.showInteractionExpressAd(activity);
                                if (null != callback) {
                                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                                    callback.onSuccess();
                                }
                                ADLog.d("show insertScreen succeed CSJ id = " + posId + ", width = " + width + ", height = " + height);
                            }
                        });
                    } else {
                        // An empty or null list is reported as CODE_AD_NULL without a LogEntry.
                        if (null != callback) {
                            callback.onError(ErrorCode.CODE_AD_NULL, "fetched insertScreen is null");
                        }
                        ADLog.e("show insertScreen is null CSJ id = " + posId);
                    }
                }
            });
        }

    }

    /**
     * No activity is needed: the splash view goes straight into the container once the ad loads.
     * onSuccess comes when the splash ends, by skip or by time-over. A load error and a timeout go
     * to onError, the timeout as CODE_TIMEOUT.
     */
    private void loadSplash(final ViewGroup container, String posId, final ADSplashCallback callback) {
        ADLog.d("show splash CSJ id = " + posId);
        if (null == container) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e("show splash params error \uff01\uff01\uff01 container " + "must be not null");
            return;
        }
        // The image size is the full screen width and height, and no ad count or express size is
        // set.
        AdSlot splashSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true) //support deep link
                .setImageAcceptedSize(StarryUtils.getScreenWidth(mContext), StarryUtils.getScreenHeight(mContext))//ad image size
                .build();

        getTTAdNative().loadSplashAd(splashSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (null != callback) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                    callback.onError(code, msg);
                }
                ADLog.e("show splash failed CSJ id = " + posId + ", error code = " + code + ", error msg = " + msg);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                ADLog.d("show splash ad loaded CSJ id = " + posId);
                // The splash view replaces any existing children of the container as soon as the
                // ad loads, before it is shown.
                addADToContainer(container, ad.getSplashView());

                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (null != callback) {
                            callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                        }
                        ADLog.d("show splash onADClicked() CSJ id = " + posId);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        // Showing only logs SHOW_SUCCESS. The callback's onSuccess waits until the
                        // splash is skipped or times out.
                        callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                        ADLog.d("show splash onAdShow() CSJ id = " + posId);
                    }

                    @Override
                    public void onAdSkip() {
                        if (null != callback) {
                            // Skip and time-over both end the splash with onSuccess, so the caller
                            // cannot tell them apart.
                            callback.onSuccess();
                        }
                        ADLog.d("show splash onAdSkip() CSJ id = " + posId);
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (null != callback) {
                            callback.onSuccess();
                        }
                        ADLog.d("show splash onAdTimeOver() CSJ id = " + posId);
                    }
                });
            }

            @Override
            public void onTimeout() {
                if (null != callback) {
                    // The request timed out before any ad loaded. The container keeps whatever it
                    // held.
                    callback.onError(ErrorCode.CODE_TIMEOUT, "request timeout");
                }
                ADLog.e("show splash failed CSJ id = " + posId + ", error code = " + ErrorCode.CODE_TIMEOUT + ", error msg = timeout");
            }
        });

    }

    /**
     * The ad is requested here and shown automatically once its video is cached. The result comes
     * back once through onSuccess(rewarded), on skip or close.
     */
    private void loadVideo(final Activity activity, String posId, final ADVideoCallback callback) {
        ADLog.d("show video CSJ id = " + posId);
        if (null == activity) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.d("show video params error \uff01\uff01\uff01 activity " + "must be not null");
            // Requests up to two ads, at image size 1x1 and reward amount 3, with an empty user
            // id, reward name and media extra. Each onRewardVideoAdLoad delivers one ad and keeps
            // it in mTTRewardVideoAd, so a later load replaces an earlier one.
            return;
        }
        //create ad slot, orientation: 1 vertical, 2 horizontal
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(1, 1)
                .setUserID("")
                .setRewardName("")
                .setRewardAmount(3)
                .setOrientation(isVertical ? 1 : 2)
                .setMediaExtra("")
                .build();

        //request ad, the ad is shown once the video is cached
        getTTAdNative().loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // Per-request flags, each a new copy for every loadVideo call. loaded gates showing,
            // rewarded collects the reward state, and reported makes sure the result is sent at
            // most once.
            private boolean loaded = false;
            private boolean rewarded = false;
            private boolean reported = false;

            @Override
            public void onError(int code, String msg) {
                if (null != callback) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                    // A request error goes to onError, and no onSuccess follows for this request.
                    callback.onError(code, msg);
                }
                ADLog.d("show video failed CSJ id = " + posId + ", error code = " + code + ", error msg = " + msg);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The ad is stored but not shown. Showing waits for onRewardVideoCached, which
                // checks loaded.
                loaded = true;
                mTTRewardVideoAd = ad;
                mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        if (null != callback) {
                            // Showing only logs SHOW_SUCCESS. The rewarded result is sent later on
                            // skip or close.
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                        }
                        ADLog.d("show video onRewardVideoAdLoad() CSJ id = " + posId);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if (null != callback) {
                            callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                        }
                        ADLog.d("show video onAdVideoBarClick() CSJ id = " + posId);
                    }

                    @Override
                    public void onAdClose() {
                        // If a skip already reported, this does nothing. Otherwise it sends the
                        // current rewarded flag once.
                        if (null != callback && !reported) {
                            reported = true;
                            callback.onSuccess(rewarded);
                        }
                        ADLog.d("show video onAdClose() CSJ id = " + posId);
                    }

                    @Override
                    public void onVideoComplete() {
                        // Completion marks the reward as earned, but a later onRewardVerify can
                        // overwrite it. For example, complete sets true, verify(false) sets false,
                        // and close then sends onSuccess(false).
                        rewarded = true;
                        ADLog.d("show video onVideoComplete() CSJ id = " + posId);
                    }

                    @Override
                    public void onVideoError() {
                        // A playback error is reported as CODE_AD_NULL. reported is not set here,
                        // so a later skip or close can still send onSuccess.
                        int code = ErrorCode.CODE_AD_NULL;
                        String msg = "fetched video error, sdk callback error";
                        if (null != callback) {
                            callback.onError(code, msg);
                        }
                        ADLog.d("show video failed CSJ id = " + posId + ", error code = " + code + ", error msg = " + msg);
                    }

                    @Override
                    public void onRewardVerify(boolean verify, int amount, String name, int code, String msg) {
                        // The verification result replaces the flag in either direction. A true
                        // verify without completion still rewards.
                        rewarded = verify;
                        ADLog.d("show video reward is verified = " + verify + ", CSJ id = " + posId + ", error code = " + amount
                                + ", error msg = " + name);
                    }

                    @Override
                    public void onSkippedVideo() {
                        // Skip and close both report success with the current reward flag, but
                        // only the first of them does: a skip is followed by a close. A skip
                        // before completion or verification reports false.
                        if (null != callback && !reported) {
                            reported = true;
                            callback.onSuccess(rewarded);
                        }
                        ADLog.d("show video onSkippedVideo() CSJ id = " + posId);
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                // Showing runs on the UI thread of the activity that made the request. The ad is
                // shown only if a load has arrived and the field is still set, and it is cleared
                // after showing so a second cached event does nothing.
                if (null != activity) {
                    activity.runOnUiThread(() -> {
                        if (null != mTTRewardVideoAd && loaded) {
                            //video is cached, show the ad
                            mTTRewardVideoAd.showRewardVideoAd(activity);
                            mTTRewardVideoAd = null;
                        }
                    });
                }
            }

        });

    }

    /**
     * Loads a dialog express ad without rendering it or needing an activity or container. On
     * success the list is kept in adPreloadViews for renderDialog. The callback's onSuccess gets
     * an ADEntry over the whole list, with size 0x0 because nothing has been rendered yet.
     */
    private void preloadDialog(final String posId, int dw, int dh, final ADBannerCallback callback) {
        ADLog.d("show preload CSJ id = " + posId + " width = " + dw + ", height = " + dh);

        //create ad slot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true) //support deep link
                .setAdCount(1)//request count
                .setExpressViewAcceptedSize(dw, dh) //express ad size
                .setImageAcceptedSize(600, 150)//ad image size
                .build();

        // Errors and empty results are reported the same way as in loadBanner, but the container
        // is not touched because none is used here.
        TTAdNative.NativeExpressAdListener nativeExpressAdListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (null != callback) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                    callback.onError(code, msg);
                }
                ADLog.e("show preload failed CSJ id = " + posId + ", error code = " + code + ", error msg = " + msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (null != ads && !ads.isEmpty()) {
                    // Keeps the whole list, but renderDialog only ever uses the first entry.
                    adPreloadViews = ads;
                    if (null != callback) {
                        // The ADEntry holds the List, not a TTNativeExpressAd, so passing it to
                        // recycleAD destroys nothing.
                        callback.onSuccess(new ADEntry(getADVendorType(), ads), 0, 0);
                    }
                    ADLog.d("show preload succeed CSJ id = " + posId);
                } else {
                    if (null != callback) {
                        callback.onError(ErrorCode.CODE_AD_NULL, "fetched banner is null");
                    }
                    ADLog.e("show preload failed CSJ id = " + posId + ", error code = " + ErrorCode.CODE_AD_NULL + ", error msg = fetched banner is null");
                }
            }
        };

        // Uses the same banner express request as loadBanner. Only the handling of the result
        // differs.
        getTTAdNative().loadBannerExpressAd(adSlot, nativeExpressAdListener);


    }

    /**
     * Shows the ad stored by preloadDialog in the container. If there is none, it falls back to a
     * fresh loadBanner request as DIALOG_BANNER at dw x dh, so the caller gets a result either
     * way. dw and dh are used only for that fallback, because the preloaded ad was already
     * requested at its own size.
     */
    private void renderDialog(final Activity activity, final String posId, final ViewGroup container, int dw, int dh, final ADBannerCallback callback) {
        ADLog.d("show render dialog CSJ id = " + posId);
        if (null == activity) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e("show render dialog params error \uff01\uff01\uff01 activity " + "must be not null");
            return;
        }
        if (null == container) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e("show render dialog error \uff01\uff01\uff01 container " + "must be not null");
            return;
        }
        // The fallback is taken when the list is null, empty, or its first entry is null, for
        // example after an earlier render used it up.
        if (null == adPreloadViews || adPreloadViews.isEmpty() || null == adPreloadViews.get(0)) {
            // The fallback delivers its results through the same callback, so the caller sees
            // loadBanner's success or error.
            loadBanner(activity, posId, ADType.DIALOG_BANNER, dw, dh, container, callback);
            ADLog.e("show render dialog preload is null, reload new ad");
            return;
        }
        final TTNativeExpressAd ttNativeExpressAd = adPreloadViews.get(0);

        // Same 30000 ms slide interval and render trigger as loadBanner. Rendering starts only
        // now, not at preload time.
        ttNativeExpressAd.setSlideIntervalTime(30 * 1000);  //slide interval time
        ttNativeExpressAd.render();//trigger render

        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdShow(View view, int type) {
                ADLog.d("show render dialog onAdShow() CSJ id = " + posId);
            }

            @Override
            public void onAdClicked(View view, int type) {
                if (null != callback) {
                    // Clicks are logged as CLICK_AD through the callback, as for banners.
                    callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                }
                ADLog.d("show render dialog onAdClicked() CSJ id = " + posId);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                //render failed
                if (null != callback) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                    callback.onError(code, msg);
                }
                autoRecycleAD(container, ttNativeExpressAd);
                // The failed ad is destroyed, so the next renderDialog loads a new one.
                adPreloadViews = null;
                ADLog.e("show render dialog failed CSJ id = " + posId + ", error code = " + code + ", error msg = " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //return when dialog is rendered
                if (null == view) {
                    // A null view is reported as CODE_AD_NULL, but adPreloadViews is kept. The
                    // method returns before clearing it, so the next renderDialog tries the same
                    // preloaded ad again.
                    if (null != callback) {
                        callback.onError(ErrorCode.CODE_AD_NULL, "fetched dialog view or container is null");
                    }
                    ADLog.e("show render dialog is null CSJ id = " + posId);
                    return;
                }
                // Same steps as addADToContainer: remove any existing children, then add the
                // rendered view.
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                container.addView(view);
                if (null != callback) {
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                    // The ADEntry wraps the single rendered ad, so recycleAD can destroy it.
                    callback.onSuccess(new ADEntry(getADVendorType(), ttNativeExpressAd), (int) width, (int) height);
                }

                // The preload is used up once rendered, as after a failed render. Setting it to
                // null makes the next renderDialog call fall back to loading a new ad.
                if (null != adPreloadViews) {
                    adPreloadViews.clear();
                    adPreloadViews = null;
                }

                ADLog.d("show render dialog succeed CSJ id = " + posId + ", width = " + width + ", height = " + height);
            }
        });

        ttNativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                // A dislike choice removes the dialog from the container and destroys the ad.
                // Cancel and refuse leave it shown.
                autoRecycleAD(container, ttNativeExpressAd);
                ADLog.d("user close render dialog succeed CSJ id = " + posId + " reason = " + value + ", b: " + position);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }
        });

    }

    /**
     * Returns null before initSDK has run or if its initialization threw.
     */
    public TTAdNative getTTAdNative() {
        return mTTAdNative;
    }

    @Override
    public void initSDK(Context context, ADSDKBuilder builder) {
        // The context is stored before the try block, so it is set even if SDK initialization
        // fails.
        this.mContext = context;
        try {
            ADVendorType vendor = getADVendorType();
            InitializeManager initializeManager = InitializeManager.getInstance();

            // The app id comes from InitializeManager for the CSJ vendor, and the debug switch
            // from the builder. The other config values are fixed and passed as they are.
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(initializeManager.getAppId(vendor)) // app id
                    .useTextureView(false)
                    .titleBarTheme(1) // title bar theme
                    .allowShowNotify(true) // allow SDK notifications
                    .debug(builder.isDebug()) // print log switch
                    .directDownloadNetworkType(4, 3)
                    .supportMultiProcess(true)
                    .build());

            // Created once here and reused for every request type through getTTAdNative.
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);

            // Default sizes and orientation are read only when initialization succeeds. If an
            // exception comes first, they keep their defaults: null arrays and vertical.
            mBannerWH = initializeManager.getADTypeWH(vendor, ADType.BANNER);
            mDialogWH = initializeManager.getADTypeWH(vendor, ADType.DIALOG_BANNER);
            mInsertPopWH = initializeManager.getADTypeWH(vendor, ADType.INSERT_POP);
            isVertical = initializeManager.isScreenVertical();

            ADLog.v("init csj sdk succeed current version is = " + TTAdSdk.getAdManager().getSDKVersion());
        } catch (Exception e) {
            // Any exception from SDK setup is logged and swallowed, so the caller of initSDK is
            // not told about it and later loads run against a null TTAdNative.
            e.printStackTrace();
            ADLog.e("CSJ SDK init error, this is third part exception. ");
        }
    }

    /**
     * Checks that the callback's type matches the ad type, resolves the size, and hands off to one
     * loader. Results always come back asynchronously through the callback, apart from the
     * exceptions thrown for a wrong callback type.
     */
    @Override
    public <Callback> void loadAD(AdParamsBuilder builder, String posId, Callback callback) {
        ADType adType = builder.getAdType();
        // The activity can be null. Loaders that need one report CODE_PARAMS_NULL, while splash
        // and preload do not use it.
        Activity activity = builder.getActivityRef().get();
        switch (adType) {
            case BANNER:
                // A wrong callback type throws IllegalArgumentException at once, before any
                // request is sent.
                if (!(callback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("banner ad callback must instanceof ADBannerCallback");
                }
                int bannerWidth;
                int bannerHeight;
                // Each side is resolved on its own: a positive builder value wins, otherwise the
                // configured default, otherwise 0. For example, builder width 0 with mBannerWH
                // {600, 100} gives 600, and builder height 150 gives 150.
                if (builder.getWidth() <= 0) {
                    bannerWidth = (null != mBannerWH && 0 != mBannerWH.length ? mBannerWH[0] : 0);
                } else {
                    bannerWidth = builder.getWidth();
                }
                if (builder.getHeight() <= 0) {
                    bannerHeight = (null != mBannerWH && 0 != mBannerWH.length ? mBannerWH[1] : 0);
                } else {
                    bannerHeight = builder.getHeight();
                }

                loadBanner(activity, posId, ADType.BANNER, bannerWidth, bannerHeight, builder.getContainerRef().get(), (ADBannerCallback) callback);
                break;
            case DIALOG_BANNER:
                if (!(callback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("dialog banner ad callback must instanceof ADBannerCallback");
                }
                int dialogBannerWidth;
                int dialogBannerHeight;
                if (builder.getWidth() <= 0) {
                    dialogBannerWidth = (null != mDialogWH && 0 != mDialogWH.length ? mDialogWH[0] : 0);
                } else {
                    dialogBannerWidth = builder.getWidth();
                }
                if (builder.getHeight() <= 0) {
                    dialogBannerHeight = (null != mDialogWH && 0 != mDialogWH.length ? mDialogWH[1] : 0);
                } else {
                    dialogBannerHeight = builder.getHeight();
                }

                // Same loader as BANNER. Only the size defaults and the log label differ.
                loadBanner(activity, posId, ADType.DIALOG_BANNER, dialogBannerWidth, dialogBannerHeight, builder.getContainerRef().get(), (ADBannerCallback) callback);
                break;
            case PRELOAD_DIALOG:
                if (!(callback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("preload dialog banner ad callback must instanceof ADDialogCallback");
                }

                int pdw;
                int pdh;
                if (builder.getWidth() <= 0) {
                    pdw = (null != mDialogWH && 0 != mDialogWH.length ? mDialogWH[0] : 0);
                } else {
                    pdw = builder.getWidth();
                }
                if (builder.getHeight() <= 0) {
                    pdh = (null != mDialogWH && 0 != mDialogWH.length ? mDialogWH[1] : 0);
                } else {
                    pdh = builder.getHeight();
                }
                //preload
                preloadDialog(posId, pdw, pdh, (ADBannerCallback) callback);
                break;
            case RENDER_DIALOG:
                if (!(callback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("render dialog banner ad callback must instanceof ADDialogCallback");
                }
                int rdw;
                int rdh;
                if (builder.getWidth() <= 0) {
                    rdw = (null != mDialogWH && 0 != mDialogWH.length ? mDialogWH[0] : 0);
                } else {
                    rdw = builder.getWidth();
                }
                if (builder.getHeight() <= 0) {
                    rdh = (null != mDialogWH && 0 != mDialogWH.length ? mDialogWH[1] : 0);
                } else {
                    rdh = builder.getHeight();
                }

                // Uses the preloaded ad if there is one. The resolved size matters only for the
                // fallback request.
                renderDialog(activity, posId, builder.getContainerRef().get(), rdw, rdh, (ADBannerCallback) callback);
                break;
            case REWARD_VIDEO:
                if (!(callback instanceof ADVideoCallback)) {
                    throw new IllegalArgumentException("video ad callback must instanceof ADVideoCallback");
                }
                loadVideo(activity, posId, (ADVideoCallback) callback);
                break;
            case INSERT_SCREEN:
                if (!(callback instanceof ADInsertCallback)) {
                    throw new IllegalArgumentException("insert screen ad callback must instanceof ADInsertCallback");
                }
                // INSERT_SCREEN passes the raw builder size without defaults. The full-screen
                // branch replaces it with the screen size anyway.
                loadInsertScreen(posId, true, activity, builder.getWidth(), builder.getHeight(),
                        (ADInsertCallback) callback);
                break;
            case INSERT_POP:
                if (!(callback instanceof ADInsertCallback)) {
                    throw new IllegalArgumentException("insert pop ad callback must instanceof ADInsertCallback");
                }

                int popWidth;
                int popHeight;
                if (builder.getWidth() <= 0) {
                    popWidth = (null != mInsertPopWH && 0 != mInsertPopWH.length ? mInsertPopWH[0] : 0);
                } else {
                    popWidth = builder.getWidth();
                }
                if (builder.getHeight() <= 0) {
                    popHeight = (null != mInsertPopWH && 0 != mInsertPopWH.length ? mInsertPopWH[1] : 0);
                } else {
                    popHeight = builder.getHeight();
                }

                // INSERT_POP resolves its size from mInsertPopWH and takes the non-full-screen
                // branch.
                loadInsertScreen(posId, false, activity, popWidth, popHeight, (ADInsertCallback) callback);
                break;
            case SPLASH:
                if (!(callback instanceof ADSplashCallback)) {
                    throw new IllegalArgumentException("splash ad callback must instanceof ADSplashCallback");
                }
                // Splash takes only the container and ignores the activity and size.
                loadSplash(builder.getContainerRef().get(), posId, (ADSplashCallback) callback);
                break;
            // Types this vendor does not serve answer CODE_NOT_SUPPORT, so the caller can switch to
            // another vendor.
            case PRELOAD_REWARD_VIDEO:
            case RENDER_REWARD_VIDEO:
                ((ADVideoCallback) callback).onError(ErrorCode.CODE_NOT_SUPPORT, "not support");
                ADLog.e("this ad type not support , switch other vendor now.");
                break;
            case OFFERWALL_BANNER:
            case PRELOAD_OFFERWALL_BANNER:
            case RENDER_OFFERWALL_BANNER:
                ((ADBannerCallback) callback).onError(ErrorCode.CODE_NOT_SUPPORT, "not support");
                ADLog.e("this ad type not support , switch other vendor now.");
                break;
            // Any other type gets no callback at all and the request is silently dropped.
            default:
                break;
        }
    }

    @Override
    public void recycleAD(ADEntry adEntry) {
        if (null == adEntry) {
            return;
        }
        Object adObject = adEntry.getAdView();
        if (null == adObject) {
            return;
        }
        if (adObject instanceof TTNativeExpressAd) {
            ((TTNativeExpressAd) adObject).destroy();
            ADLog.d("recycle csj banner ad");
        }
    }
}
