package com.norrovex.socialcore;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldalin.ecytt.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The apps that sign in, share and pay are not on this machine: installs their packages and hands in their replies. */
public final class SocialApps {
    public static final String WECHAT = "com.tencent.mm";
    public static final String QQ = "com.tencent.mobileqq";

    /** WeChat's package carries the signature, SDK level and pay entry its SDK checks. */
    public static void install(String pkg) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Only WeChat gets the signature and meta-data. QQ is a bare package.
        if (WECHAT.equals(pkg)) {
            // The signature is read from the SDK's own constant, so the installed package always
            // carries the value the SDK compares against.
            Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            signature.setAccessible(true);
            info.signatures = new Signature[]{new Signature((String) signature.get(null))};
            info.applicationInfo.metaData = new Bundle();
            // The SDK level is set to the SDK's own Build.SDK_INT, so the version check passes
            // whatever SDK is on the classpath.
            info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
            info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WECHAT + ".plugin.base.stub.WXPayEntryActivity");
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The intent WeChat answers a request with, sent to the app's entry activity. */
    public static Intent weChatReply(Class<?> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response's fields travel as intent extras, alongside the channel extras added below.
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        return new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, WECHAT)
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, WECHAT))
                .putExtra("_wxapi_command_type", resp.getType());
    }

    /** WeChat answers a login or share: WXEntryActivity hands it to the waiting HandlerActivity. */
    public static void replyFromWeChat(ActivityController<HandlerActivity> handler, BaseResp resp) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, weChatReply(WXEntryActivity.class, resp)).setup().get();
        // WXEntryActivity must finish once it has passed the reply on.
        assertTrue(entry.isFinishing());
        // The entry starts HandlerActivity. Delivering that intent to the handler already open is
        // how the reply reaches the waiting request.
        handler.newIntent(nextStarted(HandlerActivity.class.getName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started: a screen of the app (class name) or a request to another app (package). */
    public static Intent nextStarted(String target) {
        // Posted start calls have run only after the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + target, intent);
        // A screen of the app carries a component. A request to another app may set only a
        // package.
        String where = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getPackage();
        // A "." suffix lets a package match any class inside it, such as WeChat's pay entry.
        assertTrue(where + " started, expected " + target, where.equals(target) || where.startsWith(target + "."));
        return intent;
    }

    /** The HandlerActivity a login or share opened: created, it sends the request on. */
    public static ActivityController<HandlerActivity> handler() {
        // Creating the activity sends the request on, so callers next check nextStarted for the
        // target app.
        return Robolectric.buildActivity(HandlerActivity.class, nextStarted(HandlerActivity.class.getName())).setup();
    }

    /** Taps the target with this label in the share dialog on screen. */
    public static void pick(String label) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View item = find(dialog.getWindow().getDecorView(), label);
        assertNotNull(label + " not in the dialog", item);
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This is a depth-first search, and the first match wins. contentEquals compares the text even
     * when the label is a CharSequence with spans.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
