/*
 * Runs the account flows end to end. A call on the game side opens the real login, register,
 * settings, account-manager and profile screens; these talk to the local backend over the network
 * and report back through scripts queued for the game's JavaScript bridge. Each test starts a
 * fresh, focused game activity with no recorded scripts and no cached user, and uses its own
 * account name so tests do not collide on the shared server. Screens are chained with next, which
 * builds whatever the previous screen started; script and sent read what the game was handed once
 * it is back in front, while LocalBackend.call checks backend state directly.
 */
package com.soldalin.molitt.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.util.ADSPUtils;
import com.soldalin.molitt.AppActivity;
import com.soldalin.molitt.AppNative;
import com.soldalin.molitt.R;
import com.soldalin.molitt.SettingActivity;
import com.soldalin.molitt.app.SPConstant;
import com.soldalin.molitt.manager.CocosManager;
import com.soldalin.molitt.manager.UserManager;
import com.soldalin.molitt.model.UserInfo;
import com.soldalin.molitt.network.LocalBackend;
import com.soldalin.molitt.server.BackendServer;
import com.soldalin.molitt.ui.VersionInfoActivity;
import com.soldalin.molitt.ui.album.GalleryEvent;
import com.soldalin.molitt.ui.album.GalleryPickActivity;
import com.soldalin.molitt.util.BitmapUtil;
import com.soldalin.molitt.util.DeviceUuidFactory;
import com.soldalin.molitt.util.SPUtils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, from the game's call through the real screens to the backend stand-in and back. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * The server shared with every other test; used here to change its ad config and to read its
     * stored files.
     */
    private BackendServer server;
    private ActivityController<AppActivity> game;

    @Before
    public void setUp() throws Exception {
        server = LocalBackend.start();
        // Drops scripts recorded by earlier tests, so script only finds those of this test.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        CocosManager.getInstance().clear();
        UserManager.getInstance().setUserInfoLocal(null);
        game = Robolectric.buildActivity(AppActivity.class).setup();
        // Focus is given as on a real start; script repeats pause, resume and focus before reading
        // the queue.
        game.windowFocusChanged(true);
    }

    @Test
    public void accountLoginSendsUserToGameAndCloses() throws Exception {
        // The account is made straight on the backend, so only the login screen is under test.
        LocalBackend.call("client/user/register", "account", "player01", "password", "secret01");
        LoginAccountActivity screen = accountLogin();
        type(screen, R.id.etAccount, "player01");
        type(screen, R.id.etPassword, "secret01");
        screen.findViewById(R.id.tvLogin).performClick();
        LocalBackend.await(screen::isFinishing);
        // The game gets true plus the logged-in user; sent decodes that user from the script.
        assertEquals("player01", sent("loginNativeCallback(true,").get("account").getAsString());
    }

    @Test
    public void accountLoginShowsWhyItRefuses() throws Exception {
        LocalBackend.call("client/user/register", "account", "player02", "password", "secret02");
        LoginAccountActivity screen = accountLogin();
        type(screen, R.id.etAccount, "player02");
        type(screen, R.id.etPassword, "123");
        screen.findViewById(R.id.tvLogin).performClick();
        // A three-character password is refused on the device with the tip toast.
        assertEquals(screen.getString(R.string.tip_password), ShadowToast.getTextOfLatestToast());

        Thread.sleep(600); // the screen drops clicks closer than 500 ms
        type(screen, R.id.etPassword, "wrong02");
        screen.findViewById(R.id.tvLogin).performClick();
        // The wrong password reaches the server, and its message comes back as a toast. The screen
        // stays open and the game gets no script.
        LocalBackend.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.isEmpty());
    }

    @Test
    public void registerLogsInNewAccountAndRefusesTakenOne() throws Exception {
        AppNative.loginNative("x");
        LoginActivity login = next(game.get(), LoginActivity.class).get();
        ((CheckBox) login.findViewById(R.id.cbAgreement)).setChecked(true);
        login.findViewById(R.id.tvRegister).performClick();
        // The agreement box was checked first, then the register button leads to the register
        // screen.
        RegisterActivity screen = next(login, RegisterActivity.class).get();
        fillRegister(screen, "newbie01");
        LocalBackend.await(screen::isFinishing);
        assertEquals("newbie01", sent("loginNativeCallback(true,").get("account").getAsString());
        // a first sign-up carries this device's id
        assertEquals(DeviceUuidFactory.getInstance().getDeviceUuid(), LocalBackend.call("client/user/login",
                "account", "newbie01", "password", "secret01", "login_type", "3").getAsJsonObject("data").get("imei").getAsString());

        // A second register screen, built directly with the same account, gets the server's
        // taken-account toast and stays open.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fillRegister(again, "newbie01");
        LocalBackend.await(() -> "该账号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void switchAccountReportsChangedUser() throws Exception {
        // player03 is signed in first, so the login that follows is a switch. The game then gets
        // changeUserNativeCallback instead of a login callback.
        signIn("player03");
        LocalBackend.call("client/user/register", "account", "player04", "password", "secret01");
        SettingActivity settings = settings();
        settings.findViewById(R.id.tvChange).performClick();
        LoginActivity login = next(settings, LoginActivity.class).get();
        ((CheckBox) login.findViewById(R.id.cbAgreement)).setChecked(true);
        login.findViewById(R.id.tvAccount).performClick();
        LoginAccountActivity screen = next(login, LoginAccountActivity.class).get();
        type(screen, R.id.etAccount, "player04");
        type(screen, R.id.etPassword, "secret01");
        screen.findViewById(R.id.tvLogin).performClick();
        LocalBackend.await(screen::isFinishing);
        assertEquals("player04", sent("changeUserNativeCallback(").get("account").getAsString());
    }

    @Test
    public void refreshUserInfoStoresUserAndAppliesServerAdConfig() throws Exception {
        JsonObject user = LocalBackend.call("client/user/register", "account", "player05", "password", "secret01")
                .getAsJsonObject("data");
        // The server answers with this ad config. The finally block restores adClose 0 so later
        // tests are not affected.
        server.adConfig = "{\"adClose\":1,\"adTag\":\"from-server\",\"videoIds\":[{\"adType\":\"gdt\",\"adId\":\"9\"}]}";
        // hasSetSuperConfig is a static flag; setting it false lets this refresh apply the config
        // even if an earlier test already did.
        Field once = AppNative.class.getDeclaredField("hasSetSuperConfig");
        once.setAccessible(true);
        once.setBoolean(null, false);
        try {
            AppNative.refreshUserInfo(user.toString());
            // AD_CLOSE turning true marks that the server's config was fetched and applied.
            LocalBackend.await(() -> SPUtils.getInstance().getBoolean(SPConstant.AD_CLOSE));
        } finally {
            server.adConfig = "{\"adClose\":0}";
        }
        assertEquals(user.get("uuid").getAsString(), UserManager.getInstance().getUserInfo().uuid);
        // The stratified config stored under stratified_ad_config must carry the server's tag and
        // first video id.
        ADStratifiedModel applied = ADSPUtils.getInstance(RuntimeEnvironment.getApplication())
                .getObject("stratified_ad_config", ADStratifiedModel.class);
        assertEquals("from-server", applied.adTag);
        assertEquals("9", applied.videoIds.get(0).adId);
    }

    @Test
    public void changePasswordIsStoredByServer() throws Exception {
        signIn("player06");
        AccountManagerActivity manager = accountManager();
        manager.findViewById(R.id.tvChangePwd).performClick();
        ChangePasswordActivity screen = next(manager, ChangePasswordActivity.class).get();
        // The screen fills the account field from the cached user.
        assertEquals("player06", ((TextView) screen.findViewById(R.id.etAccount)).getText().toString());
        type(screen, R.id.etPassword, "newpass06");
        type(screen, R.id.etConfirmPwd, "newpass06");
        screen.findViewById(R.id.tvModify).performClick();
        LocalBackend.await(screen::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Code 1 on a login with the new password shows the server stored it.
        assertEquals(1, LocalBackend.call("client/user/login", "account", "player06", "password", "newpass06",
                "login_type", "3").get("code").getAsInt());
    }

    @Test
    public void changePasswordClosesWhenTheUserWasClearedMeanwhile() throws Exception {
        signIn("player10");
        AccountManagerActivity manager = accountManager();
        manager.findViewById(R.id.tvChangePwd).performClick();
        ChangePasswordActivity screen = next(manager, ChangePasswordActivity.class).get();
        type(screen, R.id.etPassword, "newpass10");
        type(screen, R.id.etConfirmPwd, "newpass10");
        screen.findViewById(R.id.tvModify).performClick();
        // the server takes the change; before its answer reaches the screen the cached user is gone
        for (int i = 0; i < 500 && LocalBackend.call("client/user/login", "account", "player10", "password", "newpass10",
                "login_type", "3").get("code").getAsInt() != 1; i++) {
            // Polls the backend until the new password works, so the server has surely taken the
            // change before the cached user is cleared.
            Thread.sleep(20);
        }
        // Cleared while the screen's answer is still pending; the screen must still show success
        // and close.
        UserManager.getInstance().setUserInfoLocal(null);
        LocalBackend.await(screen::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeNicknameTellsGameAndServer() throws Exception {
        signIn("player07");
        PersonalActivity personal = personal().get();
        personal.findViewById(R.id.llNickname).performClick();
        ChangeNicknameActivity screen = next(personal, ChangeNicknameActivity.class).get();
        // Space, emoji and exclamation mark are expected to be stripped, leaving 新名字 for both the
        // game script and the server.
        type(screen, R.id.etAccount, "新 名字😀!");
        screen.findViewById(R.id.tvModify).performClick();
        LocalBackend.await(screen::isFinishing);
        assertTrue(script("updateNickname(").contains("'新名字'"));
        assertEquals("新名字", login("player07").get("nickname").getAsString());
    }

    @Test
    public void cancelAccountNeedsTypedDeleteThenLogsOff() throws Exception {
        signIn("player08");
        AccountManagerActivity manager = accountManager();
        manager.findViewById(R.id.tvMoreClick).performClick();
        LoginOffActivity screen = next(manager, LoginOffActivity.class).get();
        screen.findViewById(R.id.tvLoginOff).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick(); // "确认注销"
        // The confirm dialog needs the word delete. keep is refused with a toast, and the dialog
        // stays up.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.etContext)).setText("keep");
        confirm.findViewById(R.id.tvSure).performClick();
        assertEquals("输入文本不匹配，请按照提示输入", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isShowing());

        ((EditText) confirm.findViewById(R.id.etContext)).setText(" delete ");
        // Padding around delete is accepted, so the typed text is trimmed before the comparison.
        confirm.findViewById(R.id.tvSure).performClick();
        LocalBackend.await(screen::isFinishing);
        // script fails the test if loginOff was not queued. The backend then reports that the
        // account does not exist.
        script("loginOff(");
        assertEquals("账号不存在", LocalBackend.call("client/user/login", "account", "player08", "password", "secret01",
                "login_type", "3").get("msg").getAsString());
    }

    @Test
    public void profileUploadsPickedAvatar() throws Exception {
        UserInfo user = signIn("player09");
        ActivityController<PersonalActivity> controller = personal();
        PersonalActivity personal = controller.get();
        // The profile shows the uuid and default nickname the backend gave the new account.
        assertEquals(user.uuid, ((TextView) personal.findViewById(R.id.tvUId)).getText().toString());
        assertEquals("小画家", ((TextView) personal.findViewById(R.id.tvNickname)).getText().toString());
        personal.findViewById(R.id.llAvatar).performClick();
        // Tapping the avatar starts the picker; the test skips that screen and posts its result
        // event itself.
        assertEquals(GalleryPickActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());

        File picked = new File(personal.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 32 by 32 PNG, so the screen has an image file to decode and upload.
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EventBus.getDefault().post(new GalleryEvent("PersonalActivity", Collections.singletonList(picked.getPath()), null));
        // The event is posted while the screen is in front, then it is paused and resumed before
        // the test waits for RESULT_OK.
        controller.pause().resume();
        LocalBackend.await(() -> shadowOf(personal).getResultCode() == Activity.RESULT_OK);

        String avatar = UserManager.getInstance().getUserInfo().avatar;
        // The uploaded url must sit under this user's avatar folder on the server. The server must
        // also hold the file under the same path after files/.
        assertTrue(avatar, avatar.startsWith(server.url() + "files/mltt/userdata/debug/gnandroid/" + user.uuid + "/avatar/"));
        assertTrue(server.files.containsKey(avatar.substring((server.url() + "files/").length())));
        assertEquals(avatar, login("player09").get("avatar").getAsString());
        assertTrue(script("refreshUserInfoCallBack(").contains(avatar));
    }

    @Test
    public void pickedImageDecodesSampledFromPlainFileStream() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stream.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileInputStream in = new FileInputStream(picked)) {
            // Asking a 64 by 48 image for 32 by 24 must give exactly half in each side when read
            // from a plain file stream.
            Bitmap bitmap = BitmapUtil.decodeBitmapFromStream(in, 32, 24);
            assertEquals(32, bitmap.getWidth());
            assertEquals(24, bitmap.getHeight());
        }
    }

    @Test
    public void versionInfoShowsIdsAndCopiesThem() throws Exception {
        SettingActivity settings = settings();
        // Three taps on the version row open the version info screen.
        for (int i = 0; i < 3; i++) {
            settings.findViewById(R.id.tvVersion).performClick();
        }
        VersionInfoActivity screen = next(settings, VersionInfoActivity.class).get();
        String content = ((TextView) screen.findViewById(R.id.tvContent)).getText().toString();
        assertTrue(content, content.contains("[市场渠道]"));
        // The content lists the channel heading and this device's id; copy must put that exact
        // text on the clipboard.
        assertTrue(content, content.contains("[DEVICE_ID] " + DeviceUuidFactory.getInstance().getDeviceUuid()));
        screen.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(content, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private LoginAccountActivity accountLogin() {
        // The flow starts from the game call. The agreement box must be checked before the account
        // button leads on.
        AppNative.loginNative("x");
        LoginActivity login = next(game.get(), LoginActivity.class).get();
        ((CheckBox) login.findViewById(R.id.cbAgreement)).setChecked(true);
        login.findViewById(R.id.tvAccount).performClick();
        return next(login, LoginAccountActivity.class).get();
    }

    private void fillRegister(RegisterActivity screen, String account) {
        type(screen, R.id.etAccount, account);
        type(screen, R.id.etPassword, "secret01");
        type(screen, R.id.etConfirmPwd, "secret01");
        screen.findViewById(R.id.tvRegister).performClick();
    }

    /** Registers on the backend and stores the user as the game's refreshUserInfo does. */
    private UserInfo signIn(String account) throws Exception {
        JsonObject data = LocalBackend.call("client/user/register", "account", account, "password", "secret01")
                .getAsJsonObject("data");
        UserInfo user = new Gson().fromJson(data, UserInfo.class);
        UserManager.getInstance().setUserInfoLocal(user);
        return user;
    }

    private static JsonObject login(String account) throws Exception {
        // Every account here uses secret01, and these direct logins send login_type 3.
        return LocalBackend.call("client/user/login", "account", account, "password", "secret01", "login_type", "3")
                .getAsJsonObject("data");
    }

    private SettingActivity settings() {
        // Empty JSON is enough for the game call to open the settings screen.
        AppNative.setting("{}");
        return next(game.get(), SettingActivity.class).get();
    }

    private AccountManagerActivity accountManager() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.tvAccount).performClick();
        return next(settings, AccountManagerActivity.class).get();
    }

    private ActivityController<PersonalActivity> personal() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.llAvatar).performClick();
        return next(settings, PersonalActivity.class);
    }

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        // Idles first, so clicks that start a screen through the looper have done so.
        // getNextStartedActivity answers null if nothing started, which throws on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Back on the game screen, its queued callbacks run; answers the script of the one named. */
    private String script(String call) {
        // Pause, resume and focus bring the game back in front; its queued callbacks run when the
        // looper is idled. The first script starting with window.AppNative plus call is returned.
        game.pause().resume().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        for (String script : Cocos2dxJavascriptJavaBridge.scripts) {
            if (script.startsWith("window.AppNative." + call)) {
                return script;
            }
        }
        // fail throws, so the return below only satisfies the compiler.
        fail(call + " not sent: " + Cocos2dxJavascriptJavaBridge.scripts);
        return null;
    }

    /** The user in the url-encoded Response the game was handed. */
    private JsonObject sent(String call) throws Exception {
        String script = script(call);
        // The payload lies between the first and last single quote. Once url-decoded, it is a
        // Response whose data object is the user.
        String response = URLDecoder.decode(script.substring(script.indexOf('\'') + 1, script.lastIndexOf('\'')), "UTF-8");
        return JsonParser.parseString(response).getAsJsonObject().getAsJsonObject("data");
    }
}
