/*
 * Drives the game's ad calls on AppNative under Robolectric against the real ADLoader,
 * InitializeManager and vendor loaders, and reads every answer from the scripts that
 * Cocos2dxJavascriptJavaBridge records. setUp wipes static singletons and flags by reflection so
 * each test starts as a new process would. start() then plays a launch after consent, and settle()
 * lets the strategy's worker thread and the main looper catch up. script() matches by substring
 * across all recorded scripts, so tests clear the list before a check that must see only later
 * output.
 */
package com.soldalin.molitt;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.norrovex.ad.helper.ADHelper;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.BaseADCallback;
import com.norrovex.adbase.helper.HelperManager;
import com.norrovex.adbase.loader.ADLoader;
import com.norrovex.adbase.loader.ADVendorLoaderImpl;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADSPUtils;
import com.soldalin.molitt.app.App;
import com.soldalin.molitt.app.SPConstant;
import com.soldalin.molitt.manager.CocosManager;
import com.soldalin.molitt.manager.UserManager;
import com.soldalin.molitt.util.SPUtils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's ad calls through AppNative, answered by the real loaders and the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    /**
     * The Robolectric application, passed to onCreate, initAfterUserAgree and
     * setStratifiedStrategy.
     */
    private Application app;
    /**
     * Set by start() or by the test itself; the tests look up the splash, banner and dialog
     * containers in it.
     */
    private AppActivity activity;

    /**
     * Order matters: the singletons and static flags must be null or false before the test's first
     * getInstance() or initAfterUserAgree(), or that call would reuse state built against another
     * test's application.
     */
    @Before
    public void setUp() throws Exception {
        // singletons outlive the test's application: start each test from a fresh process state
        for (Class<?> c : new Class<?>[]{InitializeManager.class, HelperManager.class, ADLoader.class})
            set(c, "instance", null);
        set(SPUtils.class, "mAppInstance", null);
        set(UserManager.class, "mInstance", null);
        set(App.class, "isInitSDK", false);
        set(AppNative.class, "hasSetSuperConfig", false);
        // These public statics are written directly; like the reflected ones, they would otherwise
        // keep the last test's values.
        AppNative.isSplashShow = false;
        AppNative.isCocosComeBack = true;
        // The manager and the bridge's recorded scripts are static, so leftovers would satisfy
        // script() lookups in the next test.
        CocosManager.getInstance().clear();
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application so any check of these permissions during startup finds
        // them held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void consentStartsAdFrameworkOnce() throws Exception {
        // The screen exists before consent, as on a first launch that is waiting for the user's
        // answer.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // After settle(), consent leaves the SDK builder, six vendor loaders, six splash ids and
        // the "ecytt-default" tag from the assets config.
        assertTrue(AppNative.setFirstYes("x"));
        settle();
        InitializeManager manager = InitializeManager.getInstance();
        Object builder = manager.getSDKBuilder();
        assertNotNull(builder);
        assertEquals(6, ((Map<?, ?>) get(manager.getADVendorLoaderImpl(), "adMap")).size());
        assertEquals(6, manager.getSplashIdsEntry().getIds().size());
        assertEquals("ecytt-default", manager.getADTag());
        // the helper stays on without a key although the app asks to disable it
        assertTrue(get(HelperManager.getInstance(), "mLogHelper") instanceof ADHelper);

        // A second consent must not initialise again: getting the same builder object back shows
        // that setup ran once.
        AppNative.setFirstYes("x");
        settle();
        assertSame(builder, InitializeManager.getInstance().getSDKBuilder());
    }

    @Test
    public void laterStartInitialisesInOnCreate() {
        // FIRST_INSTALL false marks a returning user, so onCreate itself initialises the ad
        // framework without waiting for setFirstYes.
        SPUtils.getInstance().putBoolean(SPConstant.FIRST_INSTALL, false);
        app.onCreate();
        assertNotNull(InitializeManager.getInstance().getSDKBuilder());
        assertNotNull(InitializeManager.getInstance().getVideoIdsEntry());
    }

    @Test
    public void splashShownThenStartupGoesOn() {
        // With AD_CLOSE false, the splash is shown and then hidden, and startup goes on to send
        // setIMEI.
        SPUtils.getInstance().putBoolean(SPConstant.AD_CLOSE, false);
        start();
        View splash = activity.findViewById(R.id.flSplash);
        assertEquals(View.GONE, splash.getVisibility());
        // The success log carries the ad tag and the gromore pid of the splash slot.
        assertTrue(script("setAliLog('showadsuc','adg-ecytt-default pid-gromore"));
        assertTrue(script("setIMEI("));
    }

    @Test
    public void splashSkippedWhenAdsClosed() {
        // AD_CLOSE is never written here, and the test expects the closed path: the splash
        // container stays visible and appLaunch is not sent, yet setIMEI still is.
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flSplash).getVisibility());
        assertFalse(script("appLaunch"));
        assertTrue(script("setIMEI("));
    }

    @Test
    public void rewardVideoUsesPreloadAndPreloadsAgain() throws Exception {
        // start() leaves a preloaded reward video waiting in ADLoader.
        start();
        Object preload = get(ADLoader.getInstance(), "preloadVideoLoader");
        assertNotNull(preload);
        // After the show and dataHandle(), the game has both the reward callback and the
        // load-success callback.
        AppNative.showVideoAD("{\"scene\":\"x\"}");
        settle();
        AppNative.dataHandle();
        assertTrue(script("videoAdCallback(true, true);"));
        assertTrue(script("videoAdLoadSuccessCallback(true, '');"));
        // A fresh preload replaces the used one; it must be non-null and a different object.
        Object next = get(ADLoader.getInstance(), "preloadVideoLoader");
        assertNotNull(next);
        assertNotSame(preload, next);
    }

    @Test
    public void rewardVideoTimeoutAnswersError() throws Exception {
        start();
        // One video slot and an rvTimeout of 2; the 3 s of idled looper time below goes past that
        // limit.
        ADLoader.getInstance().setStratifiedStrategy(app, new Gson().fromJson(
                "{'rvTimeout':2,'videoIds':[{'adType':'yky','adId':'x'}]}", ADStratifiedModel.class));
        // a network that never answers: only the timer does
        Field vendors = ADLoader.class.getDeclaredField("loadVendorImpl");
        vendors.setAccessible(true);
        // The replaced vendor loader swallows every request, so no success or error can come from
        // the network.
        vendors.set(ADLoader.getInstance(), new ADVendorLoaderImpl() {
            @Override
            public <C extends BaseADCallback> void loadVendorAD(AdParamsBuilder params, ADVendorType type, String id, C callback) {
            }
        });
        AppNative.showVideoAD("{\"scene\":\"x\"}");
        settle();
        // Before the clock moves, nothing has been answered.
        assertFalse(script("videoAdCallback("));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The timeout answer reports no reward and no success, with the message 'load ad timeout'.
        assertTrue(script("videoAdCallback(false, false,'load ad timeout');"));
    }

    @Test
    public void adsClosedGiveRewardAtOnce() {
        start();
        // AD_CLOSE is set after start(), so only the show call sees it; it grants the reward at
        // once, with no settle() needed.
        SPUtils.getInstance().putBoolean(SPConstant.AD_CLOSE, true);
        AppNative.showVideoAD("{\"scene\":\"x\"}");
        assertTrue(script("videoAdCallback(true, true);"));
    }

    @Test
    public void bannerShownThenRemoved() {
        start();
        ViewGroup banner = activity.findViewById(R.id.rlBanner);
        // Showing reports 120 to the game and puts one view into rlBanner; the hide call below
        // empties the container and sets it GONE.
        AppNative.showBannerAD("{\"show\":true,\"sceneName\":\"x\"}");
        settle();
        assertTrue(script("bannerAdCallback(120);"));
        assertEquals(1, banner.getChildCount());
        AppNative.showBannerAD("{\"show\":false}");
        settle();
        assertEquals(0, banner.getChildCount());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialShownButNotForVip() {
        start();
        // A normal user gets an interaction ad, logged with the ks pid.
        AppNative.showScreenAD("x");
        settle();
        assertTrue(script("'showadsuc','adg-ecytt-default pid-ks adtype-interaction"));
        // Cleared so the VIP check below can't match the log from the first show.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        // Stored user info with is_vip 1 makes the next show send no interaction log.
        SPUtils.getInstance().putString(SPConstant.USER_INFO, "{\"is_vip\":1}");
        AppNative.showScreenAD("x");
        settle();
        assertFalse(script("interaction"));
    }

    @Test
    public void nativeDialogAnswersButtonsAndClose() throws Exception {
        start();
        ViewGroup dialog = activity.findViewById(R.id.rlDialogAd);
        // The first dialog has only a right button and a close pin; its ad is rendered into
        // rlNative and logged as adtype-dialog.
        AppNative.showNativeAds("{\"content\":\"hi\",\"slot\":\"s\",\"showClosePink\":true,\"imageType\":{},"
                + "\"rightButton\":{\"text\":\"OK\",\"extraData\":\"right\"}}");
        settle();
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertTrue(((ViewGroup) dialog.findViewById(R.id.rlNative)).getChildCount() > 0);
        assertTrue(script("adtype-dialog"));
        // the rendered dialog ad is followed by a new preload
        assertNotNull(get(ADLoader.getInstance(), "preloadDialogLoader"));
        // The right button, with no clickClose given, answers its extraData and hides the dialog.
        dialog.findViewById(R.id.tvDialogAdRightBtn).performClick();
        settle();
        assertTrue(script("handleShowNativeAd('right');"));
        assertEquals(View.GONE, dialog.getVisibility());

        // clickClose false on the left button keeps the dialog open after its click; the close
        // button then answers 'close'.
        AppNative.showNativeAds("{\"imageType\":{},\"leftButton\":{\"extraData\":\"l\",\"clickClose\":false},"
                + "\"rightButton\":{\"extraData\":\"r\"}}");
        settle();
        dialog.findViewById(R.id.tvDialogAdLeftBtn).performClick();
        // No settle() before this check: the click sends its script right away.
        assertTrue(script("handleShowNativeAd('l');"));
        assertEquals(View.VISIBLE, dialog.getVisibility());
        dialog.findViewById(R.id.btnDialogAdClose).performClick();
        assertTrue(script("handleShowNativeAd('close');"));
        AppNative.showNativeAds("{\"imageType\":{},\"rightButton\":{\"extraData\":\"r\"}}");
        settle();
        // Closing from the game hides the dialog and answers an empty extraData.
        AppNative.closeNativeAdsDialog("x");
        settle();
        assertEquals(View.GONE, dialog.getVisibility());
        assertTrue(script("handleShowNativeAd('');"));
    }

    @Test
    public void shownAdsAddValueAndSendLogsAndTasks() {
        start();
        AppNative.showVideoAD("{\"scene\":\"x\"}");
        settle();
        // the video slot is worth 2.0: past the first tiers of both arrays, counted once
        assertEquals(2.0f, SPUtils.getInstance().getFloat("ad_price", 0), 0.001f);
        assertEquals(2.0f, ADSPUtils.getInstance(app).getFloat("ad_price", 0), 0.001f);
        // The same 2.0 goes to the game as an ad_value task, alongside a showvideo task naming rv
        // and gdt.
        assertTrue(script("submitTaskCustom('ad_value' , '{\\\"event_val\\\":\\\"2.0\\\""));
        assertTrue(script("submitTaskCustom('showvideo' , '{\\\"adtype\\\":\\\"rv\\\",\\\"adname\\\":\\\"gdt\\\""));
        // The log ties together the tag, pid gdt, slot type rv, ad id 3003 and both 2.0 figures.
        assertTrue(script("setAliLog('showadsuc','adg-ecytt-default pid-gdt adtype-rv adid-3003 adv-2.0 val-2.0"));
    }

    @Test
    public void taskTextWithAnApostropheStaysOneArgument() {
        start();
        // The string argument ends up inside single quotes, so the apostrophe must come out
        // escaped as \' for 'Tom's task' to stay one JavaScript argument.
        AppNative.runCocos("submitTaskCustom", CocosParams.newInstance("Tom's task", 1));
        settle();
        assertTrue(script("submitTaskCustom('Tom\\'s task' , 1)"));
    }

    @Test
    public void serverConfigWinsOverAssetsOnNextStart() throws Exception {
        start();
        // A server config takes effect at once: its tag and single splash id replace the assets
        // values.
        ADLoader.getInstance().setStratifiedStrategy(app, new Gson().fromJson(
                "{'adTag':'server','splashIds':[{'adType':'csj','adId':'9'}]}", ADStratifiedModel.class));
        assertEquals("server", ADLoader.getInstance().getADTag());
        assertEquals(1, InitializeManager.getInstance().getSplashIdsEntry().getIds().size());

        set(InitializeManager.class, "instance", null);
        set(App.class, "isInitSDK", false);
        App.initAfterUserAgree(app, true);
        assertEquals("server", InitializeManager.getInstance().getADTag());
        assertEquals(1, InitializeManager.getInstance().getSplashIdsEntry().getIds().size());
    }

    @Test
    public void reAttributionResetsCurrentPrice() {
        start();
        // Current price 3, submitted 1 and total 3; a re_attr 1 answer zeroes the first two and
        // leaves the total untouched.
        SPUtils.getInstance().putFloat("ad_price", 3f);
        SPUtils.getInstance().putFloat("ad_price_submit", 1f);
        SPUtils.getInstance().putFloat("ad_price_total", 3f);
        AppNative.setAppCidCallback("{\"code\":1,\"data\":{\"re_attr\":1}}");
        assertEquals(0f, SPUtils.getInstance().getFloat("ad_price", -1), 0f);
        assertEquals(0f, SPUtils.getInstance().getFloat("ad_price_submit", -1), 0f);
        assertEquals(3f, SPUtils.getInstance().getFloat("ad_price_total", -1), 0f);
    }

    /** A start after consent: ad framework up, game screen shown, startup settled. */
    private void start() {
        // FIRST_INSTALL false plus initAfterUserAgree plays the start of a user who agreed
        // earlier; the activity is built afterwards, as on a normal launch.
        SPUtils.getInstance().putBoolean(SPConstant.FIRST_INSTALL, false);
        App.initAfterUserAgree(app, true);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        settle();
    }

    /** Lets the strategy's worker thread and the main looper run until nothing is left. */
    public static void settle() {
        // A fixed 20 rounds rather than a wait on a condition. Each round runs what the main
        // looper holds, then sleeps 10 ms so the worker thread can post more, about 200 ms in all.
        // Work posted after the last round is still pending when the test checks.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
    }

    private static boolean script(String part) {
        // Matches a substring anywhere in any recorded script, in any order, so earlier output
        // from the same test also counts.
        for (String s : Cocos2dxJavascriptJavaBridge.scripts) {
            if (s.contains(part)) return true;
        }
        return false;
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        // Static fields only: the value is written with a null target, so naming an instance field
        // throws.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static Object get(Object o, String name) throws Exception {
        // Looks up the field on the object's runtime class only, so a field declared in a
        // superclass isn't found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void rewardVideoSlotTheVendorCannotRequestAnswersErrorAtOnce() {
        // The "yky" slot with id "x" fails inside the real vendor loader with a
        // NumberFormatException, and the game gets that at once as the error text.
        start();
        ADLoader.getInstance().setStratifiedStrategy(app, new Gson().fromJson(
                "{'rvTimeout':2,'videoIds':[{'adType':'yky','adId':'x'}]}", ADStratifiedModel.class));
        AppNative.showVideoAD("{\"scene\":\"x\"}");
        settle();
        assertTrue(script("videoAdCallback(false, false,'java.lang.NumberFormatException"));
        // After that answer, passing the 2 s timeout must not send a second videoAdCallback.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(script("videoAdCallback("));
    }
}
