/*
 * Checks each ad type through ADLoader with GroMore as the only vendor, using a Gson-parsed config
 * whose ids all name gromore. Each test resets ADLoader's singleton, rebuilds the SDK, applies the
 * config, and loads through loadADAsync into a container on a live activity. An id switch runs on
 * a pool thread and the SDK answers on the main thread, so await sleeps and idles the main looper
 * until a result or a cache log arrives. Some cases call the vendor loader directly to pin id 106
 * and its style, and one case chains a preload from a show log.
 */
package com.norrovex.ad.gromore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.google.gson.Gson;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.ADVendorBuilder;
import com.norrovex.adbase.builder.HelperBuilder;
import com.norrovex.adbase.builder.IVendor;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.loader.ADLoader;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.ADIdModel;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.model.ADVendorEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADStrategy;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Every ad type through ADLoader with a config that names only GroMore ids. */
@RunWith(RobolectricTestRunner.class)
public class GromoreLoaderImplTest {
    /**
     * Gson reads leniently, so the single quotes are accepted. BANNER is text that configure
     * replaces, so a case can put more ids in front of the banner id.
     */
    private static final String CONFIG = "{'splashIds':[{'adType':'gromore','adId':'101'}],"
            + "'bannerIds':[BANNER],'videoIds':[{'adType':'gromore','adId':'103'}],"
            + "'insertScreenIds':[{'adType':'gromore','adId':'104'}],'insertPopIds':[{'adType':'gromore','adId':'105'}],"
            + "'dialogIds':[{'adType':'gromore','adId':'106','style':'0'}],'offerWallsIds':[{'adType':'gromore','adId':'107'}]}";
    /**
     * The only banner id, unless a case configures others.
     */
    private static final String BANNER = "{'adType':'gromore','adId':'102'}";

    private Application app;
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        // ADLoader keeps the vendor loader of an earlier init: start each test from a new one
        Field instance = ADLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        new ADSDKBuilder.Builder().with(app)
                .setHelperBuilder(HelperBuilder.create(false, "ecytt", "android_ecytt").enableHelper(false))
                .setApkChannel("xldebug")
                .isMainProcess(true)
                .setADVendorsOrder(new IVendor[]{ADVendorBuilder.builder().setAppId("5001").setAdVendorType(ADVendorType.GROMORE).build()})
                .isScreenVertical(true)
                .setADStrategy(ADStrategy.STRATIFIED_PRIORITY)
                .build();
        // The default config is applied before the activity exists; a case may call configure
        // again to change the banner ids.
        configure(BANNER);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private void configure(String bannerIds) {
        // A plain text replacement, so the argument must be one or more JSON objects joined by
        // commas.
        ADLoader.getInstance().setStratifiedStrategy(app, new Gson().fromJson(CONFIG.replace("BANNER", bannerIds), ADStratifiedModel.class));
    }

    @Test
    public void splashShowsInTheContainer() {
        // A splash adds exactly one view to the container.
        assertEquals("success", load(ADType.SPLASH).result);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void bannerShowsAndRecycleDestroysIt() {
        Result r = load(ADType.BANNER);
        assertEquals("success", r.result);
        GMBannerAd banner = (GMBannerAd) r.entry.getAdView();
        assertSame(banner.getBannerView(), container.getChildAt(0));
        ADLoader.getInstance().recycleAD(r.entry);
        // After recycling, the banner no longer returns a view.
        assertNull(banner.getBannerView());
    }

    @Test
    public void dialogShows() {
        assertEquals("success", load(ADType.DIALOG_BANNER).result);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void preloadedDialogRenders() {
        // A preload makes no callback answer; await stops on the cache-success log, and that is
        // the only log.
        assertEquals(Arrays.asList(LogKey.CACHE_AD_SUC), load(ADType.PRELOAD_DIALOG).logs);
        assertEquals("success", load(ADType.RENDER_DIALOG).result);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void renderDialogShowsThePreloadedBanner() {
        Result preload = loadVendor(ADType.PRELOAD_DIALOG);
        // Both calls pin id 106 with style 0, so the render gives back the very ad object the
        // preload cached.
        Result render = loadVendor(ADType.RENDER_DIALOG);
        assertEquals("success", render.result);
        assertSame(preload.entry.getAdView(), render.entry.getAdView());
    }

    @Test
    public void renderDialogAfterAnOfferWallPreloadShowsANewBanner() {
        loadVendor(ADType.PRELOAD_DIALOG);
        Result first = loadVendor(ADType.RENDER_DIALOG);
        // a dialog id of the offer-wall style is preloaded next, then a banner-style dialog is rendered
        assertEquals(Arrays.asList(LogKey.CACHE_AD_SUC), loadVendor(ADType.PRELOAD_DIALOG, "1").logs);
        Result render = loadVendor(ADType.RENDER_DIALOG);
        assertEquals("success", render.result);
        // The render does not give back the banner shown by the first render.
        assertNotSame(first.entry.getAdView(), render.entry.getAdView());
    }

    @Test
    public void aVideoPreloadedWhileOneIsShownIsShownNext() {
        // no video is cached: the first is loaded and shown, and the next is preloaded meanwhile
        assertEquals("reward true", await(renderVideoPreloadingNext()).result);
        // Runs the preload that the show started, so its video is cached before the next render.
        shadowOf(Looper.getMainLooper()).idle();
        // a cached video shows at once; a load would answer only later on the main thread
        assertEquals("reward true", renderVideoPreloadingNext().result);
        shadowOf(Looper.getMainLooper()).idle();
        // A third round checks that the chain holds once each show starts the next preload.
        assertEquals("reward true", renderVideoPreloadingNext().result);
    }

    @Test
    public void rewardVideoRewards() {
        assertEquals("reward true", load(ADType.REWARD_VIDEO).result);
    }

    @Test
    public void preloadedRewardVideoRendersAndRewards() {
        assertEquals("reward false", load(ADType.PRELOAD_REWARD_VIDEO).result);
        // The preload answers reward false; rendering the cached video then answers reward true.
        assertEquals("reward true", load(ADType.RENDER_REWARD_VIDEO).result);
    }

    @Test
    public void insertScreenShows() {
        assertEquals("success", load(ADType.INSERT_SCREEN).result);
    }

    @Test
    public void insertPopShows() {
        assertEquals("success", load(ADType.INSERT_POP).result);
    }

    @Test
    public void offerWallShowsTheNativeAdAndRecycleDestroysIt() {
        Result r = load(ADType.OFFERWALL_BANNER);
        assertEquals("success", r.result);
        GMNativeAd ad = (GMNativeAd) r.entry.getAdView();
        assertSame(ad.getExpressView(), container.getChildAt(0));
        ADLoader.getInstance().recycleAD(r.entry);
        assertNull(ad.getExpressView());
    }

    @Test
    public void preloadedOfferWallRenders() {
        assertEquals(Arrays.asList(LogKey.CACHE_AD_SUC), load(ADType.PRELOAD_OFFERWALL_BANNER).logs);
        assertEquals("success", load(ADType.RENDER_OFFERWALL_BANNER).result);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void failedIdMovesTheWaterfallToTheNextId() {
        // An empty id comes first and the banner id second: the first fails to show and the
        // waterfall moves on, logging a fail and then a success.
        configure("{'adType':'gromore','adId':''}," + BANNER);
        Result r = load(ADType.BANNER);
        assertEquals("success", r.result);
        assertEquals(Arrays.asList(LogKey.SHOW_FAIL, LogKey.SHOW_SUCCESS), r.logs);
    }

    private Result load(ADType type) {
        Result r = new Result();
        // The async entry point does the id choice on a pool thread, so the answer is there only
        // after await.
        ADLoader.getInstance().loadADAsync(AdParamsBuilder.createAdType(activity, type).setContainer(container), r);
        return await(r);
    }

    private Result loadVendor(ADType type) {
        return loadVendor(type, "0");
    }

    private Result loadVendor(ADType type, String style) {
        return await(startVendor(type, style, new Result()));
    }

    /** Asks the GroMore loader itself, past ADLoader, and returns before the SDK answers. */
    private Result startVendor(ADType type, String style, Result r) {
        AdParamsBuilder params = AdParamsBuilder.createAdType(activity, type).setContainer(container)
                .setADVendorEntry(new ADVendorEntry(new ADIdModel("gromore", "106", style, 0, 0)));
        InitializeManager.getInstance().getADVendorLoaderImpl().loadVendorAD(params, ADVendorType.GROMORE, "106", r);
        return r;
    }

    /** Renders the reward video as the app does: once it shows, the next one is preloaded while it plays. */
    private Result renderVideoPreloadingNext() {
        return startVendor(ADType.RENDER_REWARD_VIDEO, "0", new Result() {
            @Override
            public void printLog(LogEntry logEntry) {
                super.printLog(logEntry);
                if (logEntry.logKey == LogKey.SHOW_SUCCESS) {
                    // The nested preload's own answer is discarded; only the video it caches
                    // matters for the next render.
                    startVendor(ADType.PRELOAD_REWARD_VIDEO, "0", new Result());
                }
            }
        });
    }

    /** Lets the id switch (a pool thread) and the SDK's answers (main thread) run. */
    private Result await(Result r) {
        // At most 50 rounds of a 20 ms sleep plus 100 ms of looper time: about one second of real
        // time and five seconds of main-thread clock. Returns with result still null if nothing
        // came.
        for (int i = 0; i < 50 && r.result == null && !r.logs.contains(LogKey.CACHE_AD_SUC); i++) {
            try {
                // The real sleep gives the pool thread time to post its work before the looper is
                // advanced.
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
            // Advances the paused main-looper clock, so delayed SDK answers fall due and run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return r;
    }

    /**
     * Records the last answer and every log key in order; one class serves all the callback kinds.
     */
    private static class Result implements ADSplashCallback, ADInsertCallback, ADBannerCallback, ADVideoCallback {
        String result;
        ADEntry entry;
        final List<LogKey> logs = new ArrayList<>();

        @Override
        public void onError(int code, String msg) {
            // Unlike OneVendorAD, the answer includes the message.
            result = "error " + code + " " + msg;
        }

        @Override
        public void onSuccess() {
            result = "success";
        }

        @Override
        public void onSuccess(ADEntry adEntry, int width, int height) {
            entry = adEntry;
            result = "success";
        }

        @Override
        public void onSuccess(boolean isReward) {
            result = "reward " + isReward;
        }

        @Override
        public boolean abortAD(AdParamsBuilder params) {
            // Never aborts, so every load goes ahead.
            return false;
        }

        @Override
        public void printLog(LogEntry logEntry) {
            logs.add(logEntry.logKey);
        }
    }
}
