package com.norrovex.socialcore;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norrovex.socialcore.callback.ResultListener;
import com.norrovex.socialcore.model.ResultParams;
import com.norrovex.socialcore.model.ShareEntity;
import com.norrovex.socialcore.type.ShareType;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** What each platform refuses before asking its app, and a cancelled reply from each app. */
@RunWith(RobolectricTestRunner.class)
public class PlatformChecksTest {
    private Activity activity;
    private ResultParams result;
    private final ResultListener listener = params -> result = params;

    /**
     * Besides building the activity, setup drains the started-activity queue, so later
     * getNextStartedActivity checks see only intents that the test itself caused.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    @Test
    public void unsupportedShareTypesAreRefusedPerPlatform() throws Exception {
        SocialApps.install(SocialApps.WECHAT);
        SocialApps.install(SocialApps.QQ);
        // share() always supplies local /sdcard paths for the video and music, so WeChat refuses
        // the video and music shares. QQ refuses text and a QQ zone video, and Weibo refuses
        // music.
        assertRefused("wei_xin", "share_wx_friend", ShareType.VIDEO, "微信只支持分享网络视频");
        assertRefused("wei_xin", "share_wx_timeline", ShareType.MUSIC, "微信只支持分享网络音乐");
        assertRefused("qq", "share_qq_friend", ShareType.TEXT, "QQ不支持该类分享");
        assertRefused("qq", "share_qq_zone", ShareType.VIDEO, "QQ不支持该类分享");
        assertRefused("wei_bo", "share_wb", ShareType.MUSIC, "微博不支持该类分享");
    }

    @Test
    public void absentAppIsReported() {
        // This test installs neither app, so both logins answer -102 with a message naming the
        // missing app.
        SocialComponent.getInstance().login(activity, "qq", "login_qq", listener);
        assertResult(-102, "当前未安装QQ或安装的QQ版本不支持当前操作，建议安装最新版QQ后重试");
        SocialComponent.getInstance().login(activity, "wei_xin", "login_wx", listener);
        assertResult(-102, "当前未安装微信或安装的微信版本不支持当前操作，建议安装最新版微信后重试");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void cancelledRepliesReportCancel() throws Exception {
        SocialApps.install(SocialApps.WECHAT);
        share("wei_xin", "share_wx_friend", ShareType.WEB);
        ActivityController<HandlerActivity> handler = SocialApps.handler();
        // The share first opens HandlerActivity, which then starts WeChat. The reply with
        // ERR_USER_CANCEL goes through WXEntryActivity back to the handler.
        SocialApps.nextStarted(SocialApps.WECHAT);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = SendMessageToWX.Resp.ErrCode.ERR_USER_CANCEL;
        SocialApps.replyFromWeChat(handler, resp);
        assertResult(-101, "取消分享");

        SocialApps.install(SocialApps.QQ);
        SocialComponent.getInstance().login(activity, "qq", "login_qq", listener);
        handler = SocialApps.handler();
        // QQ's launch intent is answered with RESULT_CANCELED, which the login reports as a
        // cancelled authorization (-101).
        shadowOf(handler.get()).receiveResult(SocialApps.nextStarted(SocialApps.QQ), Activity.RESULT_CANCELED, null);
        assertResult(-101, "取消授权");

        share("wei_bo", "share_wb", ShareType.WEB);
        handler = SocialApps.handler();
        SocialApps.nextStarted("com.sina.weibo");
        // A Weibo reply arrives as a new intent to the handler with error code 1; the looper is
        // idled so the listener is called before the assertion.
        handler.newIntent(new Intent().putExtra("_weibo_resp_errcode", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertResult(-101, "取消分享");
    }

    private void share(String platform, String action, int type) {
        // Cleared first so that assertResult can only pass on an answer given for this share.
        result = null;
        SocialComponent.getInstance().share(activity, platform, action, ShareEntity.builder(type).setTitle("t").setContent("c")
                .setWebUrl("https://game.example/s").setVideoUrl("/sdcard/v.mp4").setMusicUrl("/sdcard/m.mp3"), listener);
    }

    private void assertRefused(String platform, String action, int type, String why) {
        share(platform, action, type);
        assertResult(-102, why);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private void assertResult(int code, String msg) {
        assertEquals(msg, result.getMsg());
        assertEquals(code, result.getErrCode());
        result = null;
    }
}
