// Stand-in for the Weibo SDK 4.x share: hands the message to the Weibo app and reads its reply.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private final Activity activity;
    private String appKey;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public void registerApp() {
        appKey = WbSdk.getAuthInfo().appKey;
    }

    /**
     * clientOnly is ignored here and the intent always targets the Weibo app; in the Weibo SDK,
     * false lets the share fall back to a web page when the app is missing.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent("com.sina.weibo.action.SHARE").setPackage("com.sina.weibo").putExtra("appKey", appKey);
        if (message.textObject != null) {
            intent.putExtra("text", message.textObject.text).putExtra("title", message.textObject.title)
                    .putExtra("actionUrl", message.textObject.actionUrl);
        }
        if (message.mediaObject != null) {
            intent.putExtra("title", message.mediaObject.title).putExtra("description", message.mediaObject.description)
                    .putExtra("actionUrl", message.mediaObject.actionUrl).putExtra("thumb", message.mediaObject.thumbData);
        }
        if (message.imageObject != null) {
            intent.putExtra("image", message.imageObject.imageData);
        }
        if (message.videoSourceObject != null) {
            intent.putExtra("video", message.videoSourceObject.videoPath);
        }
        activity.startActivity(intent);
    }

    // Weibo's reply carries _weibo_resp_errcode: 0 shared, 1 cancelled, anything else failed
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null) {
            return;
        }
        switch (intent.getIntExtra("_weibo_resp_errcode", -1)) {
            case 0:
                callback.onWbShareSuccess();
                break;
            case 1:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
