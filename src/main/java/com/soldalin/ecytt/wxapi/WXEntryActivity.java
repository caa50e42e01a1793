/*
 * Receives WeChat's callback intent, copies its extras into an intent for HandlerActivity and
 * finishes itself at once.
 */
package com.soldalin.ecytt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norrovex.socialcore.HandlerActivity;

/**
 * 微信登录、分享、小程序的回调入口，交给等待结果的HandlerActivity处理
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CLEAR_TOP with SINGLE_TOP reuses a HandlerActivity already in the task, handing it the
        // extras through onNewIntent instead of stacking a new one.
        startActivity(new Intent(this, HandlerActivity.class).putExtras(getIntent())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
