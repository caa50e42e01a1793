/*
 * Robolectric tests that call AppNative.share and AppNative.toPay as the game page would.
 * SocialApps helpers pick a target from the share dialog, fetch the intent sent to the other app
 * and feed back its reply. The checks read the intent extras, the reply handling, and the
 * JavaScript lines queued in Cocos2dxJavascriptJavaBridge.scripts. A share runs share, then pick,
 * then handler(), then nextStarted, then the reply. A pay run builds WXPayEntryActivity from the
 * intent the game started, delivers the reply with newIntent, and calls script() to bring the game
 * back so its queued callbacks run.
 */
package com.soldalin.molitt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.norrovex.socialcore.HandlerActivity;
import com.norrovex.socialcore.SocialApps;
import com.soldalin.ecytt.wxapi.WXPayEntryActivity;
import com.soldalin.molitt.manager.CocosManager;
import com.soldalin.molitt.util.CustomBundler;
import com.soldalin.molitt.util.CustomParcelableBundler;
import com.soldalin.socialshare.manager.SocialComponent;
import com.soldalin.socialshare.model.PayParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.tauth.Tencent;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share and pay as the game asks for them, to the other app's request and back from its reply. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
    /**
     * cancelData "c1" comes back in shareCancelCallBack('c1') and url is checked in each outgoing
     * request; tests add localImg by replacing the closing brace.
     */
    private static final String SHARE = "{\"title\":\"Pet\",\"des\":\"Come play\",\"url\":\"https://game.example/s\",\"cancelData\":\"c1\"}";
    /**
     * prepayId and sign must reach the request sent to WeChat, and extraData is echoed as the
     * second argument of handleAfterPay.
     */
    private static final String ORDER = "{\"partnerid\":\"p1\",\"prepayId\":\"wx201\",\"packageName\":\"Sign=WXPay\","
            + "\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\",\"extraData\":\"order-1\"}";
    /**
     * Built fresh in setUp, released in tearDown, and paused and resumed by script() to run the
     * game's queued callbacks.
     */
    private ActivityController<AppActivity> game;

    @Before
    public void setUp() {
        // Cleared along with CocosManager so that each test sees only the scripts its own calls
        // produce.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        CocosManager.getInstance().clear();
        // After the game is built and focused, the loop below drains every activity it started
        // during setup, so nextStarted lookups find only what the share or pay started.
        game = Robolectric.buildActivity(AppActivity.class).setup();
        game.windowFocusChanged(true);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /** The host does not destroy a finished pay screen: release as its onDestroy would, so no later test gets its manager. */
    @After
    public void tearDown() {
        SocialComponent.release(game.get());
    }

    @Test
    public void shareReachesEachWeChatTarget() throws Exception {
        SocialApps.install(SocialApps.WECHAT);
        // Paired by index: picking label i in the dialog must yield a WeChat request whose scene
        // is scenes[i].
        int[] labels = {R.string.dialog_share_wx_session, R.string.dialog_share_wx_timeline, R.string.dialog_share_wx_favorite};
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline, SendMessageToWX.Req.WXSceneFavorite};
        for (int i = 0; i < labels.length; i++) {
            // Cleared each round so assertShared sees only this round's two scripts.
            Cocos2dxJavascriptJavaBridge.scripts.clear();
            AppNative.share(SHARE);
            SocialApps.pick(game.get().getString(labels[i]));
            ActivityController<HandlerActivity> handler = SocialApps.handler();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The request is rebuilt from the extras of the intent sent to the WeChat package, the
            // same way WeChat would read it.
            req.fromBundle(SocialApps.nextStarted(SocialApps.WECHAT).getExtras());
            assertEquals(scenes[i], req.scene);
            assertEquals("https://game.example/s", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

            AppNative.shareStart -= 3000; // the user spends a while in WeChat
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = SendMessageToWX.Resp.ErrCode.ERR_OK;
            // The OK reply must finish the handler screen and leave the cancel callback followed
            // by a success callback with true.
            SocialApps.replyFromWeChat(handler, resp);
            assertTrue(handler.get().isFinishing());
            assertShared(true);
        }
    }

    @Test
    public void shareSendsLocalImageToWeChat() throws Exception {
        SocialApps.install(SocialApps.WECHAT);
        // The path of a real PNG written by image() is appended as localImg.
        AppNative.share(SHARE.replace("}", ",\"localImg\":\"" + image() + "\"}"));
        SocialApps.pick(game.get().getString(R.string.dialog_share_wx_session));
        SocialApps.handler();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(SocialApps.nextStarted(SocialApps.WECHAT).getExtras());
        // the picture goes as a copy in the share cache, handed to WeChat through the share provider
        String path = ((WXImageObject) req.message.mediaObject).imagePath;
        // The image must arrive as a content URI under the share authority ending in .png, with a
        // non-empty thumbnail.
        assertTrue(path, path.startsWith("content://com.soldalin.ecytt.share/") && path.endsWith(".png"));
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void shareReachesQQFriendAndQZone() throws Exception {
        SocialApps.install(SocialApps.QQ);
        File image = image();
        AppNative.share(SHARE.replace("}", ",\"localImg\":\"" + image + "\"}"));
        SocialApps.pick(game.get().getString(R.string.dialog_share_qq));
        ActivityController<HandlerActivity> handler = SocialApps.handler();
        Intent toQQ = SocialApps.nextStarted(SocialApps.QQ);
        // A QQ friend share carries req_type 5 and an imageLocalUrl that points to an existing
        // file other than the source image.
        assertEquals(5, toQQ.getIntExtra("req_type", 0));
        File sent = new File(toQQ.getStringExtra("imageLocalUrl"));
        assertTrue(sent.exists());
        assertNotEquals(image, sent);
        AppNative.shareStart -= 3000;
        // QQ's answer arrives as an activity result whose response JSON has ret 0, which must end
        // as shared true.
        shadowOf(handler.get()).receiveResult(toQQ, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"ret\":0}"));
        assertShared(true);

        Cocos2dxJavascriptJavaBridge.scripts.clear();
        AppNative.share(SHARE);
        SocialApps.pick(game.get().getString(R.string.dialog_share_zone));
        handler = SocialApps.handler();
        Intent toQZone = SocialApps.nextStarted(SocialApps.QQ);
        // QZone gets req_type 1 and the share url as targetUrl; this share has no localImg.
        assertEquals(1, toQZone.getIntExtra("req_type", 0));
        assertEquals("https://game.example/s", toQZone.getStringExtra("targetUrl"));
        AppNative.shareStart -= 3000;
        shadowOf(handler.get()).receiveResult(toQZone, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"ret\":0}"));
        assertShared(true);
    }

    @Test
    public void shareReachesWeibo() {
        AppNative.share(SHARE);
        SocialApps.pick(game.get().getString(R.string.dialog_share_sina));
        ActivityController<HandlerActivity> handler = SocialApps.handler();
        Intent toWeibo = SocialApps.nextStarted("com.sina.weibo");
        // The Weibo intent carries the configured app key as appKey and the share url as
        // actionUrl.
        assertEquals("YOUR_WB_APPID", toWeibo.getStringExtra("appKey"));
        assertEquals("https://game.example/s", toWeibo.getStringExtra("actionUrl"));
        AppNative.shareStart -= 3000;
        // The reply comes as a new intent with errcode 0; the main looper is idled so its posted
        // handling runs before the check.
        handler.newIntent(new Intent().putExtra("_weibo_resp_errcode", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertShared(true);
    }

    @Test
    public void shareWithoutTheAppOrPickEndsUnshared() {
        // WeChat is not installed here, so the pick starts nothing and the failure toast follows.
        AppNative.share(SHARE);
        SocialApps.pick(game.get().getString(R.string.dialog_share_wx_session));
        // no WeChat here: nothing is opened and the game hears the share failed
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertShared(false);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        Cocos2dxJavascriptJavaBridge.scripts.clear();
        // In the second share the dialog is cancelled with no pick, which must leave only the
        // cancel callback and no success callback.
        AppNative.share(SHARE);
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("window.AppNative.shareCancelCallBack('c1');"), Cocos2dxJavascriptJavaBridge.scripts);
    }

    @Test
    public void payWithoutWeChatEndsUnpaid() {
        AppNative.toPay(ORDER);
        // Robolectric doesn't launch started activities itself, so the pay screen is built from
        // the intent the game started.
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class,
                SocialApps.nextStarted(WXPayEntryActivity.class.getName())).setup().get();
        assertTrue(pay.isFinishing());
        assertEquals("当前未安装微信或安装的微信版本不支持当前操作，建议安装最新版微信后重试", ShadowToast.getTextOfLatestToast());
        // The unpaid result reaches the game only after script() brings it back to the front.
        assertEquals("window.AppNative.handleAfterPay(false,'order-1');", script("handleAfterPay"));
    }

    @Test
    public void payEndsPaidOnlyOnWeChatsPaidReply() throws Exception {
        SocialApps.install(SocialApps.WECHAT);
        AppNative.toPay(ORDER);
        ActivityController<WXPayEntryActivity> pay = Robolectric.buildActivity(WXPayEntryActivity.class,
                SocialApps.nextStarted(WXPayEntryActivity.class.getName())).setup();
        PayReq req = new PayReq();
        // The request sent to WeChat carries the configured app id and ORDER's prepayId and sign;
        // the pay screen stays open until the reply.
        req.fromBundle(SocialApps.nextStarted(SocialApps.WECHAT).getExtras());
        assertEquals("YOUR_WX_APPID", req.appId);
        assertEquals("wx201", req.prepayId);
        assertEquals("s1", req.sign);
        assertFalse(pay.get().isFinishing());

        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_OK;
        // Only after the OK reply arrives by newIntent does the screen finish and report paid for
        // order-1.
        pay.newIntent(SocialApps.weChatReply(WXPayEntryActivity.class, resp));
        assertTrue(pay.get().isFinishing());
        assertEquals("window.AppNative.handleAfterPay(true,'order-1');", script("handleAfterPay"));
    }

    @Test
    public void leavingPayScreenReleasesTheManagerThatPaid() throws Exception {
        SocialApps.install(SocialApps.WECHAT);
        AppNative.toPay(ORDER);
        ActivityController<WXPayEntryActivity> pay = Robolectric.buildActivity(WXPayEntryActivity.class,
                SocialApps.nextStarted(WXPayEntryActivity.class.getName())).setup();
        SocialApps.nextStarted(SocialApps.WECHAT);
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_OK;
        pay.newIntent(SocialApps.weChatReply(WXPayEntryActivity.class, resp));
        // Destroying the pay screen releases its manager; exactly one register broadcast may
        // appear for the whole test.
        pay.destroy();
        // the app registered with WeChat once, to pay; leaving releases that manager and builds no other
        assertEquals(1, registrations());
    }

    @Test
    public void savedStateKeepsEachBundledFieldUnderItsOwnKey() {
        // Two values of each bundler type are put into one Bundle under different keys, and each
        // is read back intact, so a put never overwrites another key's value.
        PayParams first = new PayParams();
        first.extraData = "order-1";
        PayParams second = new PayParams();
        second.extraData = "order-2";
        Bundle state = new Bundle();
        CustomParcelableBundler<PayParams> parcelables = new CustomParcelableBundler<>();
        parcelables.put("pay.first", first, state);
        parcelables.put("pay.second", second, state);
        CustomBundler<String> serializables = new CustomBundler<>();
        serializables.put("pay.note", "note-1", state);
        serializables.put("pay.memo", "memo-2", state);
        assertEquals("order-1", parcelables.get("pay.first", state).extraData);
        assertEquals("order-2", parcelables.get("pay.second", state).extraData);
        assertEquals("note-1", serializables.get("pay.note", state));
        assertEquals("memo-2", serializables.get("pay.memo", state));
    }

    private void assertShared(boolean shared) {
        // Expects exactly two scripts in this order, the cancel callback with c1 and then the
        // success callback with the given flag, even when the share succeeded.
        assertEquals(Arrays.asList("window.AppNative.shareCancelCallBack('c1');", "window.AppNative.shareSuccessCallBack(" + shared + ")"),
                Cocos2dxJavascriptJavaBridge.scripts);
    }

    /** Back on the game screen, its queued callbacks run; answers the script of the one named. */
    private String script(String call) {
        // A pause, resume and refocus stand in for returning to the game, and idling the looper
        // runs the callbacks it queued meanwhile.
        game.pause().resume().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        for (String script : Cocos2dxJavascriptJavaBridge.scripts) {
            if (script.startsWith("window.AppNative." + call)) {
                return script;
            }
        }
        // When no script matches, the whole list comes back as text, so the failing assertEquals
        // shows what did arrive.
        return String.valueOf(Cocos2dxJavascriptJavaBridge.scripts);
    }

    private int registrations() {
        int count = 0;
        // Counts every broadcast the application sent during the test with WeChat's app-register
        // action.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    private File image() throws Exception {
        // Writes a 64 by 64 single-colour PNG into the app's files directory for use as localImg.
        File file = new File(game.get().getFilesDir(), "shot.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
