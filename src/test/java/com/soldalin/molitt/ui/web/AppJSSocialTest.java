/*
 * Calls AppJS's share and wechatPay from a separate thread, as a web page's script would, on a
 * WebActivity built over the game screen. The share test checks that the share dialog shows, picks
 * QQ, and reads the target URL from the intent sent to QQ. The pay test reads the PayParams from
 * the intent that opens WXPayEntryActivity.
 */
package com.soldalin.molitt.ui.web;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.norrovex.socialcore.SocialApps;
import com.soldalin.ecytt.wxapi.WXPayEntryActivity;
import com.soldalin.molitt.AppActivity;
import com.soldalin.molitt.R;
import com.soldalin.molitt.model.WebData;
import com.soldalin.socialshare.model.PayParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share and pay asked for by a web page, through the page's bridge thread. */
@RunWith(RobolectricTestRunner.class)
public class AppJSSocialTest {
    private WebActivity web;
    private AppJS appJS;

    @Before
    public void setUp() {
        Robolectric.buildActivity(AppActivity.class).setup();
        web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtras(WebActivity.build(
                WebData.newInstance("https://game.example/page")))).setup().get();
        // AppJS is constructed directly on the activity rather than taken from its WebView, so the
        // tests can call it without a loaded page.
        appJS = new AppJS(web, null);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    @Test
    public void shareShowsDialogFromBridgeThread() throws Exception {
        SocialApps.install(SocialApps.QQ);
        fromPage(() -> appJS.share("{\"title\":\"Pet\",\"des\":\"Come play\",\"url\":\"https://game.example/s\"}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Chooses the QQ entry by its label text from the app's string resources.
        SocialApps.pick(web.getString(R.string.dialog_share_qq));
        SocialApps.handler();
        // The share URL from the page's JSON must reach QQ unchanged as targetUrl.
        assertEquals("https://game.example/s", SocialApps.nextStarted(SocialApps.QQ).getStringExtra("targetUrl"));
    }

    @Test
    public void wechatPayOpensPayScreenWithOrder() throws Exception {
        fromPage(() -> appJS.wechatPay("{\"prepayId\":\"wx301\",\"sign\":\"s3\",\"extraData\":\"order-3\"}"));
        PayParams params = SocialApps.nextStarted(WXPayEntryActivity.class.getName()).getParcelableExtra("payParams");
        assertEquals("wx301", params.prepayId);
        // Both the prepay id and the order data from the page's JSON must arrive in the parcelled
        // PayParams.
        assertEquals("order-3", params.extraData);
    }

    /** A page's calls arrive on the bridge thread, not the UI thread. */
    private static void fromPage(Runnable call) throws InterruptedException {
        Thread bridge = new Thread(call);
        bridge.start();
        // join waits until the call on the bridge thread has ended; anything it posted to the main
        // thread runs only when the main looper is idled next.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
