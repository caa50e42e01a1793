/*
 * Routes each ad request by its ADType to a loader for that type. Before loading, it checks that
 * the callback has the right subtype and, for most visual types, that a container view is set.
 * Both public entry points lead into the private loadAD, which builds a loader from the
 * AdParamsBuilder and hands it the vendor loader fetched from InitializeManager. Preload types
 * keep their loader in a field. The matching render type later reuses that loader, or it rewrites
 * the builder's ad type and dispatches again as a direct load. So the singleton carries the
 * pending preloaded dialog, video and offer wall between calls.
 */
package com.norrovex.adbase.loader;

import android.content.Context;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.callback.BaseADCallback;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.type.ADType;

/**
 * Obtained only through getInstance, because the private constructor stops other code from
 * creating instances.
 */
public class ADLoader {

    /**
     * Marked volatile so that the double-checked locking in getInstance hands other threads a
     * fully built instance.
     */
    private static volatile ADLoader instance;
    /**
     * Filled on first use by getADVendorLoaderImpl. While InitializeManager returns null it stays
     * null, and the lookup is repeated on the next call.
     */
    private ADVendorLoaderImpl loadVendorImpl;
    /**
     * Set by a PRELOAD_REWARD_VIDEO request and cleared after a render or by
     * recycleRVFailedCached. A new preload request replaces any earlier loader.
     */
    private ADPreloadVideoLoader preloadVideoLoader;
    /**
     * Set by PRELOAD_DIALOG and cleared only after RENDER_DIALOG renders from it. A render made
     * before the preload succeeds falls back to a direct dialog banner load and leaves this loader
     * in place.
     */
    private ADPreloadDialogLoader preloadDialogLoader;
    /**
     * Set by PRELOAD_OFFERWALL_BANNER. RENDER_OFFERWALL_BANNER uses it whenever it is non-null and
     * never clears it, so later renders keep reusing the same loader.
     */
    private ADPreloadOfferWallLoader preloadOfferWallLoader;

    private ADLoader() {
    }

    /**
     * The first check, made without the lock, avoids locking once the instance exists. The second
     * check, inside the lock, stops two threads that both saw null from each creating an instance.
     */
    public static ADLoader getInstance() {
        if (instance == null) {
            synchronized (ADLoader.class) {
                if (instance == null) {
                    instance = new ADLoader();
                }
            }
        }

        return instance;
    }

    /**
     * Synchronous variant: loaders pick their vendor id with the strategy's switchNext rather than
     * switchNextAsync.
     */
    @Deprecated
    public <Callback extends BaseADCallback> void loadAD(final AdParamsBuilder adParamsBuilder, final Callback adCallback) {
        loadAD(false, adParamsBuilder, adCallback);
    }

    /**
     * Asynchronous variant: loaders receive their vendor id through the strategy's switchNextAsync
     * callback and load when it arrives.
     */
    public <Callback extends BaseADCallback> void loadADAsync(final AdParamsBuilder adParamsBuilder, final Callback adCallback) {
        loadAD(true, adParamsBuilder, adCallback);
    }

    /**
     * Validation runs on the calling thread before any loading, so a wrong callback type or a
     * missing container fails at once with IllegalArgumentException instead of through the
     * callback. A null adCallback fails every instanceof check and is rejected in every handled
     * case.
     */
    private <Callback extends BaseADCallback> void loadAD(final boolean isAsync, final AdParamsBuilder adParamsBuilder, final Callback adCallback) {
        if (adParamsBuilder == null) {
            throw new IllegalArgumentException("adParamsBuilder must not be null");
        }
        // A null ad type makes the switch below throw NullPointerException. Types without a case
        // reach default and are ignored without any callback.
        ADType type = adParamsBuilder.getAdType();

        switch (type) {
            case SPLASH:
                if (!(adCallback instanceof ADSplashCallback)) {
                    throw new IllegalArgumentException("splash ad callback must instanceof ADSplashCallback");
                }
                // Both the reference and the view it returns are checked. The preload, reward
                // video and insert screen cases skip this container check.
                if (adParamsBuilder.getContainerRef() == null || adParamsBuilder.getContainerRef().get() == null) {
                    throw new IllegalArgumentException("splash ad need AdParamsBuilder.setContainer(view)");
                }
                // A fresh loader is made for each request. isNext is false for the first attempt;
                // the offer wall and dialog preload loaders pass true only when retrying after a
                // failed id.
                ADSplashLoader splashLd = new ADSplashLoader(adParamsBuilder);
                ADSplashCallback splashCallback = (ADSplashCallback) adCallback;
                if (isAsync) {
                    splashLd.loadSplashADAsync(getADVendorLoaderImpl(), false, splashCallback);
                } else {
                    splashLd.loadSplashAD(getADVendorLoaderImpl(), false, splashCallback);
                }
                break;
            case BANNER:
                if (!(adCallback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("banner ad callback must instanceof ADBannerCallback");
                }
                if (adParamsBuilder.getContainerRef() == null || adParamsBuilder.getContainerRef().get() == null) {
                    throw new IllegalArgumentException("banner ad need AdParamsBuilder.setContainer(view)");
                }
                ADBannerLoader bannerLd = new ADBannerLoader(adParamsBuilder);
                ADBannerCallback bannerCallback = (ADBannerCallback) adCallback;
                if (isAsync) {
                    bannerLd.loadBannerADAsync(getADVendorLoaderImpl(), false, bannerCallback);
                } else {
                    bannerLd.loadBannerAD(getADVendorLoaderImpl(), false, bannerCallback);
                }
                break;
            case DIALOG_BANNER:
                if (!(adCallback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("dialog banner ad callback must instanceof ADBannerCallback");
                }
                if (adParamsBuilder.getContainerRef() == null || adParamsBuilder.getContainerRef().get() == null) {
                    throw new IllegalArgumentException("dialog banner ad need AdParamsBuilder.setContainer(view)");
                }
                ADDialogLoader dialogLd = new ADDialogLoader(adParamsBuilder);
                ADBannerCallback dialogBannerCallback = (ADBannerCallback) adCallback;
                if (isAsync) {
                    dialogLd.loadDialogADAsync(getADVendorLoaderImpl(), false, dialogBannerCallback);
                } else {
                    dialogLd.loadDialogAD(getADVendorLoaderImpl(), false, dialogBannerCallback);
                }
                break;
            // No container is required here, because the view is supplied later with the
            // RENDER_DIALOG request.
            case PRELOAD_DIALOG:
                if (!(adCallback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("preload dialog banner ad callback must instanceof ADBannerCallback");
                }
                // Replaces any previously stored preload dialog loader, so only the latest preload
                // can be rendered.
                preloadDialogLoader = new ADPreloadDialogLoader(adParamsBuilder);
                ADBannerCallback preloadDialogCallback = (ADBannerCallback) adCallback;
                if (isAsync) {
                    preloadDialogLoader.loadPreloadDialogADAsync(getADVendorLoaderImpl(), false, preloadDialogCallback);
                } else {
                    preloadDialogLoader.loadPreloadDialogAD(getADVendorLoaderImpl(), false, preloadDialogCallback);
                }
                break;
            case RENDER_DIALOG:
                if (!(adCallback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("render dialog banner ad callback must instanceof ADBannerCallback");
                }
                if (adParamsBuilder.getContainerRef() == null || adParamsBuilder.getContainerRef().get() == null) {
                    throw new IllegalArgumentException("render dialog banner ad need AdParamsBuilder.setContainer(view)");
                }

                // render the preloaded dialog if available, otherwise load a dialog banner directly
                if (preloadDialogLoader != null && preloadDialogLoader.isPreloadSuccess()) {
                    // init swaps in the render request's builder, which carries the container,
                    // before rendering. The field is then nulled so that the next render cannot
                    // reuse a preload that has already been consumed.
                    preloadDialogLoader.init(adParamsBuilder);
                    preloadDialogLoader.renderDialogAD(getADVendorLoaderImpl(), (ADBannerCallback) adCallback);
                    preloadDialogLoader = null;
                } else {
                    // The fallback changes the caller's builder to DIALOG_BANNER and dispatches
                    // again. For example, a RENDER_DIALOG with no successful preload becomes a
                    // normal DIALOG_BANNER load with the same callback, and the container check is
                    // repeated and passes.
                    adParamsBuilder.setAdType(ADType.DIALOG_BANNER);
                    if (isAsync) {
                        loadADAsync(adParamsBuilder, adCallback);
                    } else {
                        // The deprecated entry point forwards with isAsync false, which keeps the
                        // fallback on the synchronous path.
                        loadAD(adParamsBuilder, adCallback);
                    }
                }
                break;
            case REWARD_VIDEO:
                if (!(adCallback instanceof ADVideoCallback)) {
                    throw new IllegalArgumentException("video ad callback must instanceof ADVideoCallback");
                }
                // Reward video needs no container view, unlike the banner and dialog types.
                ADVideoLoader videoLd = new ADVideoLoader(adParamsBuilder);
                ADVideoCallback videoCallback = (ADVideoCallback) adCallback;
                if (isAsync) {
                    videoLd.loadVideoADAsync(getADVendorLoaderImpl(), false, videoCallback);
                } else {
                    videoLd.loadVideoAD(getADVendorLoaderImpl(), false, videoCallback);
                }
                break;
            case PRELOAD_REWARD_VIDEO:
                if (!(adCallback instanceof ADVideoCallback)) {
                    throw new IllegalArgumentException("video ad callback must instanceof ADVideoCallback");
                }
                // The loader is kept so that RENDER_REWARD_VIDEO can render from it once
                // isPreloadSuccess returns true.
                preloadVideoLoader = new ADPreloadVideoLoader(adParamsBuilder);
                ADVideoCallback preloadVideoCallback = (ADVideoCallback) adCallback;
                if (isAsync) {
                    preloadVideoLoader.loadPreloadVideoADAsync(getADVendorLoaderImpl(), false, preloadVideoCallback);
                } else {
                    preloadVideoLoader.loadPreloadVideoAD(getADVendorLoaderImpl(), false, preloadVideoCallback);
                }
                break;
            case RENDER_REWARD_VIDEO:
                if (!(adCallback instanceof ADVideoCallback)) {
                    throw new IllegalArgumentException("video ad callback must instanceof ADVideoCallback");
                }

                // render the preloaded video if available, otherwise load a reward video directly
                if (preloadVideoLoader != null && preloadVideoLoader.isPreloadSuccess()) {
                    // Rendering consumes the preload: the field is nulled afterwards, so a second
                    // render loads a new video directly.
                    preloadVideoLoader.init(adParamsBuilder);
                    preloadVideoLoader.renderVideoAD(getADVendorLoaderImpl(), (ADVideoCallback) adCallback);
                    preloadVideoLoader = null;
                } else {
                    // Same fallback as for dialogs: the builder's type becomes REWARD_VIDEO and
                    // the request is dispatched again in the same sync or async mode.
                    adParamsBuilder.setAdType(ADType.REWARD_VIDEO);
                    if (isAsync) {
                        loadADAsync(adParamsBuilder, adCallback);
                    } else {
                        loadAD(adParamsBuilder, adCallback);
                    }
                }
                break;
            case INSERT_SCREEN:
                if (!(adCallback instanceof ADInsertCallback)) {
                    throw new IllegalArgumentException("insert screen ad callback must instanceof ADInsertCallback");
                }
                // Insert screen ads are not checked for a container, while the insert pop ads
                // below are.
                ADInsertScreenLoader insertScreenLd = new ADInsertScreenLoader(adParamsBuilder);
                ADInsertCallback insertScreenCallback = (ADInsertCallback) adCallback;
                if (isAsync) {
                    insertScreenLd.loadInsertScreenADAsync(getADVendorLoaderImpl(), false, insertScreenCallback);
                } else {
                    insertScreenLd.loadInsertScreenAD(getADVendorLoaderImpl(), false, insertScreenCallback);
                }
                break;
            case INSERT_POP:
                if (!(adCallback instanceof ADInsertCallback)) {
                    throw new IllegalArgumentException("insert pop ad callback must instanceof ADInsertCallback");
                }
                if (adParamsBuilder.getContainerRef() == null || adParamsBuilder.getContainerRef().get() == null) {
                    throw new IllegalArgumentException("insert pop ad need AdParamsBuilder.setContainer(view)");
                }
                ADInsertPopLoader insertPopLd = new ADInsertPopLoader(adParamsBuilder);
                ADInsertCallback insertPopCallback = (ADInsertCallback) adCallback;
                if (isAsync) {
                    insertPopLd.loadInsertPopADAsync(getADVendorLoaderImpl(), false, insertPopCallback);
                } else {
                    insertPopLd.loadInsertPopAD(getADVendorLoaderImpl(), false, insertPopCallback);
                }
                break;
            case OFFERWALL_BANNER:
                if (!(adCallback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("offerwall ad callback must instanceof ADBannerCallback");
                }
                if (adParamsBuilder.getContainerRef() == null || adParamsBuilder.getContainerRef().get() == null) {
                    throw new IllegalArgumentException("offerwall ad need AdParamsBuilder.setContainer(view)");
                }
                ADOfferWallLoader offerWallLd = new ADOfferWallLoader(adParamsBuilder);
                ADBannerCallback offerwallCallback = (ADBannerCallback) adCallback;
                if (isAsync) {
                    offerWallLd.loadOfferWallADAsync(getADVendorLoaderImpl(), false, offerwallCallback);
                } else {
                    offerWallLd.loadOfferWallAD(getADVendorLoaderImpl(), false, offerwallCallback);
                }
                break;
            case PRELOAD_OFFERWALL_BANNER:
                if (!(adCallback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("offerwall ad callback must instanceof ADBannerCallback");
                }
                // Replaces any earlier offer wall preload loader.
                preloadOfferWallLoader = new ADPreloadOfferWallLoader(adParamsBuilder);
                ADBannerCallback preloadOfferwallCallback = (ADBannerCallback) adCallback;
                if (isAsync) {
                    preloadOfferWallLoader.loadPreloadOfferWallADAsync(getADVendorLoaderImpl(), false, preloadOfferwallCallback);
                } else {
                    preloadOfferWallLoader.loadPreloadOfferWallAD(getADVendorLoaderImpl(), false, preloadOfferwallCallback);
                }
                break;
            case RENDER_OFFERWALL_BANNER:
                if (!(adCallback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("offerwall ad callback must instanceof ADBannerCallback");
                }
                if (adParamsBuilder.getContainerRef() == null || adParamsBuilder.getContainerRef().get() == null) {
                    throw new IllegalArgumentException("offerwall ad need AdParamsBuilder.setContainer(view)");
                }

                // Only a null field triggers the direct OFFERWALL_BANNER load; isPreloadSuccess is
                // not consulted in this case.
                if (preloadOfferWallLoader == null) {
                    adParamsBuilder.setAdType(ADType.OFFERWALL_BANNER);
                    if (isAsync) {
                        loadADAsync(adParamsBuilder, adCallback);
                    } else {
                        loadAD(adParamsBuilder, adCallback);
                    }
                } else {
                    // The loader stays in the field, so each later render call reuses it with that
                    // call's builder.
                    preloadOfferWallLoader.init(adParamsBuilder);
                    preloadOfferWallLoader.renderOfferWallAD(getADVendorLoaderImpl(), (ADBannerCallback) adCallback);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the vendor loader on first use and caches it. If InitializeManager has none yet,
     * null is passed on, and the offer wall and dialog preload loaders then report CODE_AD_NULL to
     * the callback.
     */
    private ADVendorLoaderImpl getADVendorLoaderImpl() {
        if (loadVendorImpl == null) {
            loadVendorImpl = InitializeManager.getInstance().getADVendorLoaderImpl();
        }
        return loadVendorImpl;
    }

    /**
     * Drops the stored preload video loader, so the next RENDER_REWARD_VIDEO falls back to a
     * direct REWARD_VIDEO load.
     */
    public void recycleRVFailedCached() {
        preloadVideoLoader = null;
    }

    /**
     * Returns silently when no vendor loader is available; otherwise it passes the entry to the
     * vendor loader's recycleAD.
     */
    public void recycleAD(ADEntry adEntry) {
        if (getADVendorLoaderImpl() == null) {
            return;
        }
        getADVendorLoaderImpl().recycleAD(adEntry);
    }

    /**
     * Forwards straight to InitializeManager; nothing is stored in this class.
     */
    public void setStratifiedStrategy(final Context context, final ADStratifiedModel stratifiedModel) {
        InitializeManager.getInstance().setStratifiedStrategy(context, stratifiedModel);
    }

    /**
     * Reads the tag from InitializeManager on every call rather than caching it.
     */
    public String getADTag() {
        return InitializeManager.getInstance().getADTag();
    }
}
