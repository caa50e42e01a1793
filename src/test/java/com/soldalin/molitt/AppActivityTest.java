/*
 * Builds AppActivity under Robolectric for each test and checks what AppNative's static calls do
 * to it: the launch image, back handling and finishing, the notification prompt and toasts. Most
 * calls are followed by idling the main looper before anything is asserted, since their effect is
 * posted there. Scripts sent to the game are read from the bridge's static list, which is cleared
 * before the activity starts.
 */
package com.soldalin.molitt;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.soldalin.molitt.app.App;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private AppActivity activity;

    @Before
    public void start() {
        // Cleared before the activity is built, so scripts sent during its startup stay in the
        // list.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void resetExit() throws Exception {
        Field exit = AppNative.class.getDeclaredField("IS_EXIT");
        exit.setAccessible(true);
        exit.setBoolean(null, false);
    }

    @Test
    public void startShowsLaunchImageOverGame() {
        // Starting the activity leaves App.getInstance() as the test application and
        // AppActivity.instance as this activity.
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
        assertSame(activity, AppActivity.instance);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivLaunch).getVisibility());
    }

    @Test
    public void setLaunchImgGoneHidesIt() {
        AppNative.setLaunchImgGone("x");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.ivLaunch).getVisibility());
    }

    @Test
    public void backGoesToGameUntilFinishGame() {
        // Back is forwarded to the game as a script, and the activity keeps running.
        activity.onBackPressed();
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.contains("window.AppNative.onBackPress()"));
        assertFalse(activity.isFinishing());

        // finishGame finishes the activity only once its posted work runs on the looper.
        AppNative.finishGame("x");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void systemNotifyPromptsOnlyWhenNotificationsAreOff() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications on, no dialog is shown.
        shadowOf(manager).setNotificationsEnabled(true);
        AppNative.systemNotify("x");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // A fresh activity is built for the second case.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // With notifications off, a showing dialog appears whose texts include the dialog_notify
        // string.
        shadowOf(manager).setNotificationsEnabled(false);
        AppNative.systemNotify("x");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(dialogText(dialog).contains(activity.getString(R.string.dialog_notify)));
    }

    @Test
    public void toastShowsKeyedStringOrTextAsGiven() {
        // A known key is looked up as a string resource; any other text, such as "hello", is shown
        // as given.
        AppNative.toast("NETWORK_ERR");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.cocos_network_error), ShadowToast.getTextOfLatestToast());

        AppNative.toast("hello");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Joins the texts of all TextViews in the dialog's window, each followed by a newline.
     */
    private static String dialogText(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    /**
     * Depth-first walk: a TextView (Buttons included, since they extend it) adds its text, a
     * ViewGroup recurses into each child in order, and any other view adds nothing.
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
