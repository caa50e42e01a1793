/*
 * Exercises WebActivity and the AppJS bridge its WebView exposes, through Robolectric's
 * ShadowWebView. The tests cover title and back handling, the offline retry view, lifecycle
 * forwarding, and bridge calls that reach the game's script list or the log client. They also
 * cover ads, local file serving and location prompts. setUp builds the game screen, drains what it
 * started, clears the script list and resets the ad-closed preference. open then builds a
 * WebActivity for a URL and pulls out its WebView and the AppJS object registered on it. Most
 * tests call AppJS on the test thread and read the last loaded URL, evaluated JavaScript or game
 * script.
 */
package com.soldalin.molitt.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.model.Log;
import com.soldalin.molitt.AppActivity;
import com.soldalin.molitt.AppNative;
import com.soldalin.molitt.AppNativeWebJobsTest;
import com.soldalin.molitt.R;
import com.soldalin.molitt.app.SPConstant;
import com.soldalin.molitt.model.WebData;
import com.soldalin.molitt.util.FileUtil;
import com.soldalin.molitt.util.SPUtils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private AppActivity app;
    private ActivityController<WebActivity> controller;
    private WebActivity activity;
    private WebView webView;
    private AppJS js;

    @Before
    public void setUp() {
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // Scripts from earlier tests stay in this static list, and the fragments test expects it
        // to start empty.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        // AD_CLOSE lives in preferences, so it is set back to false here; the video ad test
        // switches it itself.
        SPUtils.getInstance().putBoolean(SPConstant.AD_CLOSE, false);
    }

    private void open(String url, boolean showTitle) {
        Intent intent = new Intent(app, WebActivity.class)
                .putExtras(WebActivity.build(WebData.newInstance(url).setShowTitle(showTitle)));
        controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        activity = controller.get();
        // The WebView is the first child of rlParent's first child; a change to that nesting
        // breaks every test that calls open.
        ViewGroup wrapper = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.rlParent)).getChildAt(0);
        webView = (WebView) wrapper.getChildAt(0);
        // The bridge is the same object a page would reach under the name AppJS.
        js = (AppJS) web().getJavascriptInterface("AppJS");
    }

    private ShadowWebView web() {
        return shadowOf(webView);
    }

    private String lastScript() {
        List<String> scripts = Cocos2dxJavascriptJavaBridge.scripts;
        // Throws when no script was sent, so it is only used after a step that must have sent one.
        return scripts.get(scripts.size() - 1);
    }

    @Test
    public void showsThePageTitleAndBackWalksHistoryThenCloses() {
        open("https://page.example/a", true);
        assertEquals("https://page.example/a", web().getLastLoadedUrl());
        // Delivers a title through the chrome client, as a loading page would.
        web().getWebChromeClient().onReceivedTitle(webView, "Page One");
        assertEquals("Page One", ((TextView) activity.findViewById(R.id.title_center)).getText().toString());

        // With history left, the title bar's back button goes back one page and keeps the screen
        // open; with none, system back closes it.
        web().setCanGoBack(true);
        activity.findViewById(R.id.title_left).performClick();
        assertEquals(1, web().getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web().setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullScreenPageHasNoTitleBar() {
        open("https://page.example/a", false);
        // Without a title bar, the title views are absent from the layout rather than hidden.
        assertNull(activity.findViewById(R.id.title_center));
    }

    @Test
    public void offlineShowsRetryAndRetryLoadsOnceOnline() {
        // setOnline is a static switch, so this test turns it back on before it ends.
        AppNativeWebJobsTest.setOnline(false);
        open("https://page.example/a", true);
        View retry = (View) activity.findViewById(R.id.tvReloadButton).getParent();
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        // While offline, no URL is loaded at all.
        assertNull(web().getLastLoadedUrl());

        AppNativeWebJobsTest.setOnline(true);
        retry.performClick();
        assertEquals("https://page.example/a", web().getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
        // The retry view hides only once the page reports it has finished, not on the retry click
        // itself.
        web().getWebViewClient().onPageFinished(webView, "https://page.example/a");
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void webViewFollowsTheScreensLifecycle() {
        open("https://page.example/a", true);
        // Each lifecycle step of the activity is expected to reach the WebView: pause, then
        // resume, then destroy at teardown.
        controller.pause();
        assertTrue(web().wasOnPauseCalled());
        controller.resume();
        assertTrue(web().wasOnResumeCalled());
        controller.pause().stop().destroy();
        assertTrue(web().wasDestroyCalled());
    }

    @Test
    public void markedPagesHandBackToThePage() {
        open("https://h.example/liwaishenghuo/sk1.ygj/index.html", true);
        js.setInterceptBack();
        // After setInterceptBack, back loads a javascript: URL that calls the page's onBackPress,
        // and the screen stays open.
        activity.onBackPressed();
        assertEquals("javascript:window.AppNative.onBackPress()", web().getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bridgeReachesTheGameAndTheLogService() {
        open("https://page.example/a", true);
        js.refreshVipOrGold("{}");
        // The VIP and gold callback is checked only after AppNative.dataHandle has run.
        AppNative.dataHandle();
        assertEquals("window.AppNative.refreshVipAndGoldCallBack();", lastScript());
        js.onClickGalleryItem("{\"id\":1}");
        // The JSON is passed on inside single quotes with its double quotes backslash-escaped.
        assertEquals("window.AppNative.onClickGalleryItem('{\\\"id\\\":1}');", lastScript());
        js.refreshGalleryPage();
        // Only the method name is checked, so the whole script serves as the failure message.
        assertTrue(lastScript(), lastScript().contains("refreshGalleryPage"));

        js.aliLogReport("adg-1", "pid-2", "rv");
        // The last post to the log client carries the report, with the three arguments under e, ev
        // and p in order.
        Log log = LOGClient.posted.get(LOGClient.posted.size() - 1).logGroup.logs.get(0);
        assertEquals("adg-1", log.GetContent().get("e"));
        assertEquals("pid-2", log.GetContent().get("ev"));
        assertEquals("rv", log.GetContent().get("p"));

        js.toActivityPage("act://1");
        assertEquals("window.AppNative.executeActivityClick('act://1');", lastScript());
        // Opening an activity page hands its link to the game and closes the web screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fragmentsAreStoredAndSyncedWhenRefreshIsAsked() {
        open("https://page.example/a", true);
        js.saveFragments("{\"isNeedRefresh\":0}");
        // With isNeedRefresh 0 the fragments are kept without telling the game; with 1 the game
        // also gets setLocalFragments.
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.isEmpty());
        js.saveFragments("{\"isNeedRefresh\":1}");
        assertEquals("window.AppNative.setLocalFragments('{\\\"isNeedRefresh\\\":1}');", lastScript());
        js.getLocalLottery();
        // getLocalLottery answers the page with the stored JSON, escaped into a JavaScript string
        // argument.
        assertEquals("javascript:setLocalLottery(\"{\\\"isNeedRefresh\\\":1}\")", web().getLastEvaluatedJavascript());
    }

    @Test
    public void videoAdAnswersThePageOnReturn() throws InterruptedException {
        open("https://page.example/a", true);
        // With AD_CLOSE true, showVideoAd answers success at once.
        SPUtils.getInstance().putBoolean(SPConstant.AD_CLOSE, true);
        js.showVideoAd("1");
        assertEquals("javascript:callBackAd('success')", web().getLastEvaluatedJavascript());

        SPUtils.getInstance().putBoolean(SPConstant.AD_CLOSE, false);
        // Evaluating an empty script makes the last evaluated JavaScript empty, so the loop below
        // can wait for it to change.
        webView.evaluateJavascript("", null);
        js.showVideoAd("1");
        // the ad is loaded on a pool thread and plays out while the page waits for focus again
        for (int i = 0; i < 200 && web().getLastEvaluatedJavascript().isEmpty(); i++) {
            // Up to 200 rounds of 20 ms real sleep, so about four seconds, each idling the main
            // looper for a second and giving focus back to the screen.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            controller.windowFocusChanged(true);
        }
        assertEquals("javascript:callBackAd('success')", web().getLastEvaluatedJavascript());
    }

    @Test
    public void bannerShowsAndHides() {
        open("https://page.example/a", true);
        js.showBannerAd(1);
        assertEquals(View.VISIBLE, activity.getBannerAd().getVisibility());
        js.showBannerAd(0);
        // 0 hides the banner with INVISIBLE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, activity.getBannerAd().getVisibility());
    }

    @Test
    public void nativeAdDialogReportsItsResultToThePage() {
        open("https://page.example/a", true);
        // An empty imageType object is accepted, and closing the dialog reports 'close' to the
        // page.
        js.showNativeAdsDialog("{\"imageType\":{},\"content\":\"c\"}");
        View dialog = activity.findViewById(R.id.rlDialogAd);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        activity.findViewById(R.id.btnDialogAdClose).performClick();
        assertEquals(View.GONE, dialog.getVisibility());
        assertEquals("javascript:handleShowNativeAd('close')", web().getLastEvaluatedJavascript());
    }

    @Test
    public void nativeAdDialogWithoutImageOrRightButtonStillShows() {
        open("https://page.example/a", true);
        js.showNativeAdsDialog("{\"content\":\"c\",\"leftButton\":{\"text\":\"L\",\"extraData\":\"l\"}}");
        View dialog = activity.findViewById(R.id.rlDialogAd);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivAdPicOne).getVisibility());
        // the lone button is shown on the right
        activity.findViewById(R.id.tvDialogAdRightBtn).performClick();
        // The page receives the button's extraData as the result.
        assertEquals("javascript:handleShowNativeAd('l')", web().getLastEvaluatedJavascript());
    }

    @Test
    public void localHostServesOnlyTheGamesDownloadedFiles() throws Exception {
        open("https://page.example/a", true);
        // One file is placed by FileUtil.getLineFile and the other in the app's own files
        // directory; each holds the single byte 1.
        File downloaded = FileUtil.getLineFile("pic.png");
        File own = new File(activity.getFilesDir(), "notes.txt");
        for (File file : new File[]{downloaded, own}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(1);
            }
        }
        WebResourceResponse served = web().getWebViewClient().shouldInterceptRequest(webView,
                "http://www.localpath.com?path=" + URLEncoder.encode(downloaded.getPath(), "UTF-8"));
        assertEquals(1, served.getData().read());
        assertNull(web().getWebViewClient().shouldInterceptRequest(webView,
                "http://www.localpath.com?path=" + URLEncoder.encode(own.getPath(), "UTF-8")));
    }

    @Test
    public void pageAskingForLocationIsNotGrantedIt() {
        open("https://page.example/a", true);
        Boolean[] allowed = new Boolean[1];
        web().getWebChromeClient().onGeolocationPermissionsShowPrompt("https://page.example",
                (origin, allow, retain) -> allowed[0] = allow);
        assertEquals(Boolean.FALSE, allowed[0]);
    }

    @Test
    public void x5PageAskingForLocationIsNotGrantedIt() {
        open("https://page.example/a", true);
        // Builds the other WebView wrapper over the private iWebGroup field of the shown view,
        // then checks its chrome client the same way.
        WebViewTencent x5 = new WebViewTencent(activity, ReflectionHelpers.getField(webView, "iWebGroup"));
        x5.init(activity);
        List<Boolean> allowed = new ArrayList<>();
        x5.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://page.example",
                (origin, allow, retain) -> allowed.add(allow));
        // Comparing with a one-element list also proves the callback ran exactly once.
        assertEquals(Collections.singletonList(false), allowed);
    }

    @Test
    public void launchWebAndFinishFromThePage() {
        open("https://page.example/a", true);
        js.launchWeb("https://page.example/next");
        // launchWeb starts a new WebActivity for the URL with no title bar and in full screen.
        WebData data = (WebData) shadowOf(app).getNextStartedActivity().getSerializableExtra("webData");
        assertEquals("https://page.example/next", data.getUrl());
        assertFalse(data.isShowTitle());
        assertTrue(data.isFullScreen());
        js.finish();
        assertTrue(activity.isFinishing());
    }
}
