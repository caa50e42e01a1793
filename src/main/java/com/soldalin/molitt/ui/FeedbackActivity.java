/*
 * Collects a feedback message and an optional contact and sends them as one log entry. Submitting
 * with a message that is empty after trimming shows a hint toast and keeps the screen open;
 * otherwise the entry is logged under "feedback" with this class's simple name, a success toast
 * appears and the activity finishes.
 */
package com.soldalin.molitt.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.soldalin.molitt.R;
import com.soldalin.molitt.manager.AliLogManager;
import com.soldalin.molitt.ui.base.BaseActivity;
import com.soldalin.molitt.ui.titlebar.TitleBarBuild;
import com.soldalin.molitt.ui.titlebar.TitleBarSimple;
import com.soldalin.molitt.util.ToastUtil;

public class FeedbackActivity extends BaseActivity {
    private EditText etMessage;
    private EditText etPhone;

    @Override
    protected void initTitleBar(TitleBarBuild build) {
        build.config(TitleBarSimple.newInstance())
                .setTitle(R.string.title_feedback);
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected View getActivityContentView(ViewGroup viewGroup, LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.activity_feedback, viewGroup, false);
    }

    @Override
    protected void initView(Bundle bundle, View view) {
        etMessage = findViewById(R.id.etMessage);
        etPhone = findViewById(R.id.etPhone);
    }

    @Override
    protected void setListener() {
        clicks(R.id.tvSubmit)
                .subscribe(o -> {
                    String message = etMessage.getText().toString().trim();
                    String phone = etPhone.getText().toString().trim();
                    // Only the message is required; the phone may be empty.
                    if (TextUtils.isEmpty(message)) {
                        ToastUtil.showToast(R.string.tip_feedback);
                        return;
                    }

                    // Fields are joined with "|", so message "hi" with no phone becomes
                    // "content|hi|contact|".
                    AliLogManager.getInstance().addLog("feedback", "content|" + message + "|contact|" + phone, FeedbackActivity.class.getSimpleName());
                    ToastUtil.showToast(R.string.feedback_submit_success);
                    finish();
                });
    }
}
