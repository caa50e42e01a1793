/*
 * Drives the feedback screen twice. A whitespace-only message must show the tip toast, post
 * nothing to the log client and keep the screen open. A real message with a phone number must post
 * one log joining both, show the success toast and close the screen.
 */
package com.soldalin.molitt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.model.Log;
import com.soldalin.molitt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void emptyMessageIsRefusedAndAMessageGoesToTheLogService() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The count taken before the click proves nothing new was posted, whatever earlier tests
        // left in the shared list.
        int posted = LOGClient.posted.size();
        ((EditText) activity.findViewById(R.id.etMessage)).setText("   ");
        activity.findViewById(R.id.tvSubmit).performClick();
        assertEquals(activity.getString(R.string.tip_feedback), ShadowToast.getTextOfLatestToast());
        assertEquals(posted, LOGClient.posted.size());
        assertFalse(activity.isFinishing());

        // A fresh screen for the second case, since the first is still open with its blank text.
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etMessage)).setText("too slow");
        ((EditText) activity.findViewById(R.id.etPhone)).setText("13800000000");
        activity.findViewById(R.id.tvSubmit).performClick();
        // Only the first log of the newest posted group is read. Its ev value joins label and
        // value pairs with a pipe.
        Log log = LOGClient.posted.get(LOGClient.posted.size() - 1).logGroup.logs.get(0);
        assertEquals("feedback", log.GetContent().get("e"));
        assertEquals("content|too slow|contact|13800000000", log.GetContent().get("ev"));
        assertEquals(activity.getString(R.string.feedback_submit_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
