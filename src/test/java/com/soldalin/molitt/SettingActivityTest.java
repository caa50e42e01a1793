/*
 * Robolectric tests of the settings screen. setUp puts a logged-in user and a QQ group record into
 * the singleton managers before each test. A test then builds the screen with open(), taps rows
 * through click or webUrl, and checks the started intent, view visibility, dialog text, clipboard
 * and toast. open() must run before any click, because click and webUrl act on the activity that
 * open() last stored. Tests that reset the user, the group record or the network state do so
 * before calling open(), so the screen is built in that state.
 */
package com.soldalin.molitt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.soldalin.molitt.app.Constant;
import com.soldalin.molitt.manager.ExtraDataManager;
import com.soldalin.molitt.manager.UserManager;
import com.soldalin.molitt.model.QQGroupData;
import com.soldalin.molitt.model.UserInfo;
import com.soldalin.molitt.model.WebData;
import com.soldalin.molitt.ui.FeedbackActivity;
import com.soldalin.molitt.ui.VersionInfoActivity;
import com.soldalin.molitt.ui.login.AccountManagerActivity;
import com.soldalin.molitt.ui.login.LoginActivity;
import com.soldalin.molitt.ui.login.PersonalActivity;
import com.soldalin.molitt.ui.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Set by every open() call and read by click, webUrl and the assertions, so after a second
     * open() all later taps go to the newest screen.
     */
    private SettingActivity activity;

    @Before
    public void setUp() {
        // The default user has a token and leaves visitor unset, which rowsOpenTheirScreens needs
        // because it taps the account rows.
        UserInfo user = new UserInfo();
        user.token = "t";
        UserManager.getInstance().setUserInfoLocal(user);
        // Each field is checked later: qqData must appear in the join intent's data, tipMsg is the
        // dialog text, and qq is what gets copied to the clipboard.
        QQGroupData group = new QQGroupData();
        group.qq = "123456";
        group.qqData = "groupKey";
        group.tipMsg = "QQ not installed";
        ExtraDataManager.getInstance().saveQQGroupKey(group);
    }

    private SettingActivity open() {
        return activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Clicks the view, then takes the next activity started for result from the shadow's queue; it
     * answers null when the click started nothing, which the offline QQ case asserts.
     */
    private ShadowActivity.IntentForResult click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Asserts the tap opened WebActivity and returns the URL from the serializable "webData"
     * extra, so each legal row can be checked by URL alone.
     */
    private String webUrl(int id) {
        ShadowActivity.IntentForResult started = click(id);
        assertEquals(WebActivity.class.getName(), started.intent.getComponent().getClassName());
        return ((WebData) started.intent.getSerializableExtra("webData")).getUrl();
    }

    @Test
    public void rowsOpenTheirScreens() {
        open();
        // The avatar row must open PersonalActivity for a result with request code 273.
        ShadowActivity.IntentForResult started = click(R.id.llAvatar);
        assertEquals(PersonalActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(273, started.requestCode);
        assertEquals(AccountManagerActivity.class.getName(), click(R.id.tvAccount).intent.getComponent().getClassName());
        // The login row's intent is kept so that the result replied at the end answers this exact
        // request.
        started = click(R.id.tvChange);
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), click(R.id.tvFeedback).intent.getComponent().getClassName());
        // While online, the about, privacy and agreement rows each load their network URL
        // constant.
        assertEquals(Constant.ABOUT_US, webUrl(R.id.tvAboutUs));
        assertEquals(Constant.PRIVACY_NET, webUrl(R.id.tvPrivacy));
        assertEquals(Constant.AGREEMENT_NET, webUrl(R.id.tvAgreement));

        // a new login closes the screen so the game reloads the account
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void legalPagesOfflineAreTheBundledCopies() {
        // Going offline before open() switches the privacy and agreement rows to the bundled
        // constants.
        AppNativeWebJobsTest.setOnline(false);
        open();
        assertEquals(Constant.PRIVACY, webUrl(R.id.tvPrivacy));
        assertEquals(Constant.AGREEMENT, webUrl(R.id.tvAgreement));
    }

    @Test
    public void visitorsDoNotSeeTheAccountRows() {
        // This visitor replaces setUp's user before the screen is built: the avatar, account and
        // change-login rows are hidden and feedback stays visible.
        UserInfo visitor = new UserInfo();
        visitor.visitor = 1;
        UserManager.getInstance().setUserInfoLocal(visitor);
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.tvAccount).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llAvatar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvChange).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvFeedback).getVisibility());
    }

    @Test
    public void qqRowJoinsTheGroupOrOffersToCopyTheNumber() {
        // With no group record saved, the QQ row is hidden.
        ExtraDataManager.getInstance().saveQQGroupKey(null);
        assertEquals(View.GONE, open().findViewById(R.id.tvQQ).getVisibility());

        // Calling setUp again restores the group record, and a fresh screen is opened so the row
        // shows again.
        setUp();
        open();
        assertTrue(click(R.id.tvQQ).intent.getDataString().contains("groupKey"));

        // QQ is not installed
        shadowOf(activity.getApplication()).checkActivities(true);
        open();
        click(R.id.tvQQ);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("QQ not installed", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        // Confirming the dialog copies the group number to the clipboard and shows the
        // copy_success toast.
        dialog.findViewById(R.id.tvSure).performClick();
        ClipboardManager cm = activity.getSystemService(ClipboardManager.class);
        assertEquals("123456", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());

        // Offline, the QQ tap starts nothing (click returns null) and shows the no-network toast.
        AppNativeWebJobsTest.setOnline(false);
        open();
        assertNull(click(R.id.tvQQ));
        assertEquals(activity.getString(R.string.error_no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void communityRowsOpenTheirApps() throws Exception {
        // All three packages are installed before open(); each community row must then start an
        // activity in its own package.
        AppNativeWebJobsTest.install("com.ss.android.ugc.aweme");
        AppNativeWebJobsTest.install("com.sina.weibo");
        AppNativeWebJobsTest.install("com.xingin.xhs");
        open();
        activity.findViewById(R.id.tvDouyin).performClick();
        assertEquals("com.ss.android.ugc.aweme", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        activity.findViewById(R.id.tvWeibo).performClick();
        assertEquals("com.sina.weibo", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        activity.findViewById(R.id.tvXiaohongshu).performClick();
        assertEquals("com.xingin.xhs", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void versionLineOpensVersionInfoOnThirdTapAndTestPageOnLongPress() {
        open();
        TextView version = activity.findViewById(R.id.tvVersion);
        // The version line reads app_name followed by " v".
        assertTrue(version.getText().toString().startsWith(activity.getString(R.string.app_name) + " v"));
        // Two taps start nothing; the third opens VersionInfoActivity.
        version.performClick();
        version.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        version.performClick();
        assertEquals(VersionInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A long press opens a web page under the base URL in this system property; the finally
        // block clears it so later tests don't see it.
        System.setProperty("molitt.testpage", "http://127.0.0.1:5500/");
        try {
            version.performLongClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            String url = ((WebData) intent.getSerializableExtra("webData")).getUrl();
            assertTrue(url, url.startsWith("http://127.0.0.1:5500/zhuanpan.html?"));
        } finally {
            System.clearProperty("molitt.testpage");
        }
    }
}
