/*
 * Hosts platform actions and relays their responses back to the current platform. On first
 * creation it asks SocialComponent to run the pending action against itself. New intents, activity
 * results and intents of a restored instance go to the current platform's onResponse. Tapping the
 * content, receiving an activity result or resuming a second time finishes it, and onDestroy ends
 * SocialComponent's session.
 */
package com.norrovex.socialcore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norrovex.socialcore.util.SocialLog;

public class HandlerActivity extends Activity {
    /**
     * Extra keys under which onActivityResult stores the request and result codes inside the
     * returned intent, so onResponse reads everything from one Intent.
     */
    public static final String SOCIAL_REQUEST_CODE = "social_request_code";
    public static final String SOCIAL_RESULT_CODE = "social_result_code";
    /**
     * The first onResume after onCreate clears this flag, and any later onResume finishes the
     * activity, for example on returning from another app.
     */
    private boolean isInit = true;

    public interface OnCreateListener {

        void onCreate(Activity activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isInit = true;
        findViewById(android.R.id.content).setOnClickListener(view -> finish());
        // A saved state means the activity was recreated, so the pending action is not started
        // again; the launching intent is handed to the platform instead.
        if (null != savedInstanceState) {
            SocialLog.d("HandlerActivity onCreate intent:" + (null != getIntent() ? getIntent().getExtras() : "intent = null"));
            handleResp(getIntent());
        } else {
            SocialComponent.getInstance().onActivityCreate(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SocialLog.d("HandlerActivity onNewIntent() intent:" + intent.getExtras());

        handleResp(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            data.putExtra(SOCIAL_REQUEST_CODE, requestCode);
            data.putExtra(SOCIAL_RESULT_CODE, resultCode);

            SocialLog.d("HandlerActivity onActivityResult() intent:" + data.getExtras());
        } else {
            SocialLog.e("HandlerActivity onActivityResult() intent is null");
        }
        // Runs even when data is null, so onResponse can receive a null Intent; finishing then
        // tears the session down through onDestroy.
        handleResp(data);
        finish();
    }

    private void handleResp(Intent data) {
        if (null != SocialComponent.getInstance().getCurPlatform()) {
            SocialComponent.getInstance().getCurPlatform().onResponse(this, data);
        } else {
            SocialLog.e("SocialComponent curPlatform is null");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isInit) {
            finish();
        } else {
            isInit = false;
        }

        SocialLog.d("HandlerActivity onResume()");
    }

    @Override
    protected void onDestroy() {
        SocialLog.d("HandlerActivity onDestroy()");
        // Clears SocialComponent's listener and current platform, so responses arriving after this
        // point are only logged as missing.
        SocialComponent.getInstance().destroy();
        super.onDestroy();
    }
}
