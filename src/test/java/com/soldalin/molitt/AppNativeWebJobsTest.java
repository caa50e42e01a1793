/*
 * Calls AppNative the way the game engine does, statically and, for private methods, by name
 * through reflection. It then checks the intents started, the clipboard, toasts and the scripts
 * sent back. setUp builds the activity, throws away the intents its startup launched and clears
 * scripts, so each check sees only the call under test. setOnline and install shape the shadow
 * network and package manager, and nextWebData reads the WebData handed to WebActivity.
 */
package com.soldalin.molitt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.soldalin.molitt.app.App;
import com.soldalin.molitt.app.Constant;
import com.soldalin.molitt.app.SPConstant;
import com.soldalin.molitt.manager.ExtraDataManager;
import com.soldalin.molitt.model.WebData;
import com.soldalin.molitt.ui.FeedbackActivity;
import com.soldalin.molitt.ui.web.WebActivity;
import com.soldalin.molitt.util.DeviceUuidFactory;
import com.soldalin.molitt.util.SPUtils;
import com.sun.net.httpserver.HttpServer;

import okio.Okio;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The game's calls for settings, web pages, device info, clipboard, store, report and communities,
 * made as the engine makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppNativeWebJobsTest {

    /**
     * Kept for the pause, resume and focus steps of the launchWeb test.
     */
    private ActivityController<AppActivity> controller;
    private AppActivity app;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        app = controller.get();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        Cocos2dxJavascriptJavaBridge.scripts.clear();
    }

    /** The engine reaches private methods by name too. */
    static Object call(String name, String arg) throws Exception {
        Method m = AppNative.class.getDeclaredMethod(name, String.class);
        m.setAccessible(true);
        return m.invoke(null, arg);
    }

    /**
     * Online sets a connected Wi-Fi network as the active one; offline sets no active network at
     * all.
     */
    public static void setOnline(boolean online) {
        ConnectivityManager cm = App.getInstance().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Makes an installed app with a launcher activity. */
    public static void install(String pkg) throws Exception {
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        shadowOf(App.getInstance().getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(App.getInstance().getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    /**
     * The last script sent; the list must not be empty.
     */
    private String lastScript() {
        return Cocos2dxJavascriptJavaBridge.scripts.get(Cocos2dxJavascriptJavaBridge.scripts.size() - 1);
    }

    /**
     * Takes the next started intent, which must target WebActivity, and returns its "webData"
     * extra.
     */
    private WebData nextWebData() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return (WebData) intent.getSerializableExtra("webData");
    }

    @Test
    public void getDeviceIdAndSetIMEIAnswerTheGame() {
        // AD_CLOSE true shows up as adClose true in the device info, which reaches the game after
        // the device UUID as first argument.
        SPUtils.getInstance().putBoolean(SPConstant.AD_CLOSE, true);
        assertTrue(AppNative.getDeviceId("x"));
        String uuid = DeviceUuidFactory.getInstance().getDeviceUuid();
        assertTrue(lastScript(), lastScript().startsWith("window.AppNative.getDeviceInfoCallback('" + uuid + "','{"));
        // The JSON sits inside a JavaScript string, so its quotes appear escaped.
        assertTrue(lastScript(), lastScript().contains("\\\"adClose\\\":true") && lastScript().contains("\\\"appMubanId\\\":\\\"\\\""));

        AppNative.setIMEI();
        assertTrue(lastScript(), lastScript().startsWith("window.AppNative.setIMEI('{") && lastScript().contains("\\\"mac\\\":"));
        SPUtils.getInstance().putBoolean(SPConstant.AD_CLOSE, false);
    }

    @Test
    public void setAppLogCidStoresTheCid() {
        // The cid is kept in the static App.CID.
        AppNative.setAppLogCid("cid-7");
        assertEquals("cid-7", App.CID);
    }

    @Test
    public void copyShearPlatePutsTextOnClipboard() {
        // The content goes to the clipboard and the tip is shown as a toast.
        AppNative.copyShearPlate("{\"content\":\"abc\",\"tip\":\"copied\"}");
        ClipboardManager cm = app.getSystemService(ClipboardManager.class);
        assertEquals("abc", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchAppStoreOpensThisAppsPage() {
        // Opens the store page for this app's package and logs the five-star click as a success.
        AppNative.launchAppStore("x");
        assertEquals("market://details?id=com.soldalin.ecytt", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals("window.AppNative.setAliLog('click5star','status:success',false);", lastScript());
    }

    @Test
    public void appRequestPostsTheParams() throws Exception {
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port; the handler hands each request body to a
        // one-slot queue and answers "ok".
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            bodies.add(Okio.buffer(Okio.source(exchange.getRequestBody())).readUtf8());
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        try {
            String json = "{\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/report\",\"params\":{\"ev\":\"click\"}}";
            // The game passes the JSON URL-encoded; its params arrive as the form body ev=click.
            AppNative.appRequest(URLEncoder.encode(json, "UTF-8"));
            // poll waits up to 10 s and returns null if nothing came, failing the assertion
            // instead of hanging.
            assertEquals("ev=click", bodies.poll(10, TimeUnit.SECONDS));
        } finally {
            // Stopped in finally so a failed assertion doesn't leave the port bound.
            server.stop(0);
        }
    }

    @Test
    public void thirdCommunityOpensTheAppOrTheLinkAndNeedsNetwork() throws Exception {
        // With the app installed, the community key opens that app; a plain URL opens as a link.
        install("com.ss.android.ugc.aweme");
        call("launchThirdCommunity", Constant.COMMUNITY_DOUYIN);
        assertEquals("com.ss.android.ugc.aweme", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        call("launchThirdCommunity", "https://community.example/page");
        assertEquals("https://community.example/page", shadowOf(app).getNextStartedActivity().getDataString());

        // Offline, nothing is started and the no-network toast is shown.
        setOnline(false);
        call("launchThirdCommunity", Constant.COMMUNITY_DOUYIN);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.error_no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joinQQGroupReportsWhetherQQOpened() throws Exception {
        call("launchJoinQQGroup", "groupKey");
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi://"));
        assertEquals("window.AppNative.joinQQGroupCallback(true);", lastScript());

        // checkActivities(true) makes startActivity fail when no activity handles the intent, so
        // the same call now reports false.
        shadowOf(app.getApplication()).checkActivities(true);
        call("launchJoinQQGroup", "groupKey");
        assertEquals("window.AppNative.joinQQGroupCallback(false);", lastScript());
    }

    @Test
    public void isADCloseAndNoOpsReturnAsWritten() throws Exception {
        // isADClose returns the stored AD_CLOSE value.
        SPUtils.getInstance().putBoolean(SPConstant.AD_CLOSE, true);
        assertEquals(true, call("isADClose", "x"));
        SPUtils.getInstance().putBoolean(SPConstant.AD_CLOSE, false);
        assertEquals(false, call("isADClose", "x"));
        // These calls show no effect: the expected true results come back and no script is sent.
        assertTrue(AppNative.setGameOptions("{}"));
        assertTrue(AppNative.adConfig("{}"));
        assertTrue(AppNative.setLiveWallPaper("v"));
        AppNative.supportPointerEvent("{\"x\":1}");
        AppNative.sendFirebaseLog("k");
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.isEmpty());
    }

    @Test
    public void launchWebOpensThePageAndCallsBackOnReturn() {
        // The page's URL, title flag and full-screen flag are handed to WebActivity in a WebData.
        AppNative.launchWeb("{\"url\":\"https://page.example/a\",\"showTitle\":true,\"fullScreen\":false}");
        WebData data = nextWebData();
        assertEquals("https://page.example/a", data.getUrl());
        assertTrue(data.isShowTitle());
        assertFalse(data.isFullScreen());

        // Coming back (pause, resume, then window focus) sends launchWebCallback(1) once the main
        // looper runs.
        controller.pause().resume().windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.contains("window.AppNative.launchWebCallback(1);"));
    }

    @Test
    public void legalPagesAreOnlineOrTheBundledCopy() throws Exception {
        // Online, the terms page opens at its network address; offline, both legal pages open the
        // bundled copies.
        AppNative.launchWeb("{\"url\":\"termsOfService.html\"}");
        assertEquals(Constant.AGREEMENT_NET, nextWebData().getUrl());

        setOnline(false);
        AppNative.launchWeb("{\"url\":\"termsOfService.html\"}");
        assertEquals(Constant.AGREEMENT, nextWebData().getUrl());
        AppNative.launchWeb("{\"url\":\"privacyPolicy.html\"}");
        assertEquals(Constant.PRIVACY, nextWebData().getUrl());
        // Opening the assets proves the bundled copies exist; open throws if one is missing.
        app.getAssets().open("web/termsOfService.html").close();
        app.getAssets().open("web/privacyPolicy.html").close();
    }

    @Test
    public void invitationAndVipOpenWithoutTitleAndSkipUrlOpensBrowser() {
        // Invitation and VIP pages open in WebActivity with no title bar.
        AppNative.skipInvitationPage("https://invite.example/");
        WebData data = nextWebData();
        assertEquals("https://invite.example/", data.getUrl());
        assertFalse(data.isShowTitle());
        AppNative.exchangeVip("https://vip.example/");
        assertFalse(nextWebData().isShowTitle());

        // skipUrl returns true and opens the address with an ACTION_VIEW intent.
        assertTrue(AppNative.skipUrl("https://site.example/"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://site.example/", intent.getDataString());
    }

    @Test
    public void settingAndFeedbackOpenTheirScreens() {
        // setting opens SettingActivity and keeps qqData as the QQ group key.
        assertTrue(AppNative.setting("{\"qq\":\"123\",\"qqData\":\"key\",\"tipMsg\":\"tip\"}"));
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("key", ExtraDataManager.getInstance().getQQGroupKey());

        // launchFeedback opens FeedbackActivity.
        AppNative.launchFeedback("x");
        assertEquals(FeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toastShowsKnownKeysAndNeedsNoActivity() {
        // A known key shows its string resource.
        AppNative.toast("ANIM_PLAY_SAVE");
        assertEquals(app.getString(R.string.cocos_anim_play_save), ShadowToast.getTextOfLatestToast());
        // With no activity instance, the toast call must still complete without throwing.
        AppActivity.instance = null;
        AppNative.toast("ANIM_PLAY_SAVE");
    }
}
