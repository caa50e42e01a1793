/*
 * Drives WeChat and QQ sign-in through LoginActivity under Robolectric. setUp starts the local
 * backend, resets shared static state, opens the game screen and calls loginNative, which starts
 * LoginActivity with the agreement box ticked. Each test taps a login button, checks the request
 * handed to the other app, and feeds that app's reply into the HandlerActivity. It then waits for
 * LoginActivity to finish and compares the uuid sent to the game with the uuid the backend gives
 * for the same code.
 */
package com.soldalin.molitt.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrovex.socialcore.HandlerActivity;
import com.norrovex.socialcore.SocialApps;
import com.soldalin.molitt.AppActivity;
import com.soldalin.molitt.AppNative;
import com.soldalin.molitt.R;
import com.soldalin.molitt.manager.CocosManager;
import com.soldalin.molitt.manager.UserManager;
import com.soldalin.molitt.network.LocalBackend;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** WeChat and QQ login: the other app's reply reaches LoginActivity, which signs in with the backend. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
    private ActivityController<AppActivity> game;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        LocalBackend.start();
        // Static state survives between tests in one process, so the script list, the CocosManager
        // singleton and the stored user are reset before the game screen is built.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        CocosManager.getInstance().clear();
        UserManager.getInstance().setUserInfoLocal(null);
        game = Robolectric.buildActivity(AppActivity.class).setup();
        game.windowFocusChanged(true);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        AppNative.loginNative("x");
        // LoginActivity is built from the intent that loginNative started, so the screen sees the
        // same extras it would on a device.
        login = Robolectric.buildActivity(LoginActivity.class, SocialApps.nextStarted(LoginActivity.class.getName())).setup().get();
        ((CheckBox) login.findViewById(R.id.cbAgreement)).setChecked(true);
    }

    @Test
    public void weChatLoginSignsInWithItsCode() throws Exception {
        SocialApps.install(SocialApps.WECHAT);
        login.findViewById(R.id.ivLoginWx).performClick();
        ActivityController<HandlerActivity> handler = SocialApps.handler();
        SendAuth.Req req = new SendAuth.Req();
        // Rebuilds the SendAuth request from the extras of the intent sent to WeChat, so the scope
        // the app asked for can be checked.
        req.fromBundle(SocialApps.nextStarted(SocialApps.WECHAT).getExtras());
        assertEquals("snsapi_userinfo", req.scope);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = SendAuth.Resp.ErrCode.ERR_OK;
        resp.code = "wx-code-7";
        // Hands the successful response to the same HandlerActivity the click started, as WeChat
        // would on returning.
        SocialApps.replyFromWeChat(handler, resp);
        // Sign-in with the backend does not finish on this thread, so the test blocks until
        // LoginActivity is finishing.
        LocalBackend.await(login::isFinishing);
        // The backend is asked directly for the user with the same code and login type, so its
        // uuid must equal the one the app passed to the game.
        assertEquals(backendUser("4", "wx-code-7"), sentUser());
    }

    @Test
    public void qqLoginSignsInWithItsToken() throws Exception {
        SocialApps.install(SocialApps.QQ);
        login.findViewById(R.id.ivLoginQQ).performClick();
        ActivityController<HandlerActivity> handler = SocialApps.handler();
        Intent toQQ = SocialApps.nextStarted(SocialApps.QQ);
        assertEquals("all", toQQ.getStringExtra("scope"));

        // QQ answers through the handler's activity result; the JSON under Tencent.KEY_RESPONSE
        // carries the openid, the access token the app signs in with, and the token's lifetime.
        shadowOf(handler.get()).receiveResult(toQQ, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE,
                "{\"openid\":\"qq-open-1\",\"access_token\":\"qq-token-9\",\"expires_in\":7776000}"));
        LocalBackend.await(login::isFinishing);
        assertEquals(backendUser("5", "qq-token-9"), sentUser());
    }

    private static String backendUser(String type, String code) throws Exception {
        // Logs in to the local backend with the given code and login type and returns the uuid
        // from the response's data object.
        return LocalBackend.call("client/user/login", "code", code, "login_type", type).getAsJsonObject("data").get("uuid").getAsString();
    }

    /** Back on the game screen, the queued loginNativeCallback runs; answers the user it carries. */
    private String sentUser() throws Exception {
        // The pause, resume and focus change bring the game screen back to the front, and idling
        // the main looper runs the work that follows.
        game.pause().resume().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        for (String script : Cocos2dxJavascriptJavaBridge.scripts) {
            if (script.startsWith("window.AppNative.loginNativeCallback(true,")) {
                // The response sits URL-encoded between the first and last single quote, so
                // loginNativeCallback(true,'<encoded JSON>') yields the JSON text between them.
                String response = URLDecoder.decode(script.substring(script.indexOf('\'') + 1, script.lastIndexOf('\'')), "UTF-8");
                JsonObject data = JsonParser.parseString(response).getAsJsonObject().getAsJsonObject("data");
                return data.get("uuid").getAsString();
            }
        }
        // Reached only when no successful callback was recorded; the message lists every script
        // sent, and the return after fail is never hit.
        fail("loginNativeCallback not sent: " + Cocos2dxJavascriptJavaBridge.scripts);
        return null;
    }
}
