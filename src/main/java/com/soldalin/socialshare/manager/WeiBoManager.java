/*
 * Wraps the Weibo SDK for one Activity: the constructor installs the SDK with the configured app
 * key, redirect URL and scope, then creates a share handler and an SSO handler. login hands
 * authorization to the SSO handler, and share builds a WeiboMultiMessage for text, picture or web
 * content. The outcomes arrive through onActivityResult, which the host must forward: login
 * results reach the stored listener via mWbAuthListener, and share results go to the Activity as a
 * WbShareCallback. The Activity is held softly, and release() drops it and both handler
 * references.
 */
package com.soldalin.socialshare.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.soldalin.socialshare.ResultListener;
import com.soldalin.socialshare.base.Config;
import com.soldalin.socialshare.base.Platform;
import com.soldalin.socialshare.model.ResultParams;
import com.soldalin.socialshare.model.ShareEntity;
import com.soldalin.socialshare.model.ShareType;
import com.soldalin.socialshare.util.SocialUtil;

import java.lang.ref.SoftReference;

public class WeiBoManager extends AbstractSocialComponent {

    /**
     * Size of the thumbnail placed in a web page object's thumbData.
     */
    private static final int THUMB_WIDTH = 120;
    private static final int THUMB_HEIGHT = 120;

    private SsoHandler mSsoHandler;
    private WbShareHandler mWbShareHandler;


    /**
     * Set by login and share; mWbAuthListener reads it when authorization finishes.
     */
    private ResultListener mResultListener;
    private ResultParams mResultParams;
    private SoftReference<Activity> activityRes;

    public WeiBoManager(Activity activity) {
        activityRes = new SoftReference<>(activity);
        WbSdk.install(activityRes.get(), new AuthInfo(activityRes.get(), Config.getConf(Platform.SINA).getAppKey(),
                Config.getConf(Platform.SINA).getRedirectUrl(),
                Config.getConf(Platform.SINA).getScope()));
        if (null == mWbShareHandler) {
            mWbShareHandler = new WbShareHandler(activityRes.get());
        }
        mWbShareHandler.registerApp();
        mSsoHandler = new SsoHandler(activityRes.get());
        mResultParams = new ResultParams();
    }

    @Override
    public void login(ResultListener listener) {
        mResultListener = listener;
        // Each login or share reports on a fresh ResultParams, so no earlier error, id or token
        // shows up in it.
        mResultParams = new ResultParams();
        // The outcome reaches mResultListener through mWbAuthListener once onActivityResult
        // forwards the result to mSsoHandler.
        mSsoHandler.authorize(mWbAuthListener);
    }

    @Override
    public void share(ShareEntity shareObj, Platform.Extra extra, ResultListener listener) {
        // Reset before validation, so even the Extra and empty-data errors are written into a new
        // ResultParams.
        mResultParams = new ResultParams();
        if (!extra.isSupported(Platform.SINA)) {
            listener.onResult(false, mResultParams.setErrorString("传入的Extra错误"));
            return;
        }

        if (null == shareObj) {
            listener.onResult(false, mResultParams.setErrorString("数据为空"));
            return;
        }

        // Stored here, but onActivityResult delivers share results to the Activity as a
        // WbShareCallback, not to this listener.
        mResultListener = listener;
        sendMultiMessage(shareObj, listener);
    }


    private void sendMultiMessage(ShareEntity shareObj, ResultListener listener) {
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();

        // A type other than TEXT, PIC or WEB sends an empty message.
        if (shareObj.getType() == ShareType.TEXT) {
            weiboMultiMessage.textObject = getTextObj(shareObj);
        } else if (shareObj.getType() == ShareType.PIC) {
            //图片分享
            ImageObject imgObj = new ImageObject();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only the image dimensions are read into options and no
            // pixels are allocated; those dimensions choose the sample size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(shareObj.getImgUrlOrPath(), options);
            // Example: a 3000-pixel-tall image gets inSampleSize 4, and a 1500-pixel one keeps 1;
            // any positive getScaleSize() overrides both, so a scale of 2 on the 3000-pixel image
            // gives 2.
            int inSampleSize = 1;
            if (options.outHeight > 2000) {
                inSampleSize = 4;
            }
            if (shareObj.getScaleSize() > 0) {
                inSampleSize = shareObj.getScaleSize();
            }
            // SocialUtil.weiboBitmap receives the path, the 2000 limit and the chosen sample size.
            imgObj.setImageObject(SocialUtil.weiboBitmap(shareObj.getImgUrlOrPath(), 2000, inSampleSize));
            weiboMultiMessage.imageObject = imgObj;
        } else if (shareObj.getType() == ShareType.WEB) {
            weiboMultiMessage.textObject = getTextObj(shareObj);
            ImageObject imgObj = new ImageObject();
            // A web share uses the thumbnail file twice: at full size as the image object, and as
            // a 120x120 thumbnail inside the web page object.
            imgObj.setImageObject(BitmapFactory.decodeFile(shareObj.getThumbImgLocalPath()));
            weiboMultiMessage.imageObject = imgObj;
            weiboMultiMessage.mediaObject = getWebPageObj(shareObj);
        }
        // The share handler registered in the constructor sends the message; its outcome arrives
        // later in onActivityResult.
        mWbShareHandler.shareMessage(weiboMultiMessage, false);
    }

    private static TextObject getTextObj(ShareEntity shareObj) {
        TextObject textObject = new TextObject();
        textObject.text = SocialUtil.handleStr(shareObj.getContent());
        return textObject;
    }

    private static WebpageObject getWebPageObj(ShareEntity shareObj) {
        WebpageObject mediaObject = new WebpageObject();
        // Each web page object gets a fresh GUID as its identity.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareObj.getTitle();
        mediaObject.description = SocialUtil.handleStr(shareObj.getContent());

        Bitmap bitmap = BitmapFactory.decodeFile(shareObj.getThumbImgLocalPath());
        // An undecodable thumbnail file leaves thumbData unset.
        if (bitmap != null) {
            mediaObject.thumbData = SocialUtil.compressImage2ByteArray(
                    ThumbnailUtils.extractThumbnail(bitmap, THUMB_WIDTH, THUMB_HEIGHT), false);
        }
        mediaObject.defaultText = SocialUtil.handleStr(shareObj.getContent());
        mediaObject.actionUrl = SocialUtil.handleStr(shareObj.getWebUrl());
        return mediaObject;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWbShareHandler != null) {
            // The held Activity is cast to WbShareCallback, so the host Activity must implement
            // that interface.
            mWbShareHandler.doResultIntent(data, (WbShareCallback) activityRes.get());
        }
        if (mSsoHandler != null) {
            // Forwards the result to the SSO handler, so that a pending login completes through
            // mWbAuthListener.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Each callback checks mResultListener for null, so a callback that fires with no listener
     * stored does nothing.
     */
    WbAuthListener mWbAuthListener = new WbAuthListener() {
        @Override
        public void onSuccess(Oauth2AccessToken token) {
            // A token without a valid session is reported as a failure; a valid one puts the uid
            // and token into mResultParams.
            if (token.isSessionValid()) {
                if (mResultListener != null) {
                    mResultListener.onResult(true, mResultParams.setId(token.getUid()).setToken(token.getToken()));
                }
            } else {
                if (mResultListener != null) {
                    mResultListener.onResult(false, mResultParams.setErrorString("授权失败"));
                }

            }
        }

        @Override
        public void cancel() {
            if (mResultListener != null) {
                mResultListener.onResult(false, mResultParams.setErrorString("取消授权"));
            }
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            if (mResultListener != null) {
                mResultListener.onResult(false, mResultParams.setErrorString(errorMessage.getErrorMessage()));
            }
        }
    };

    @Override
    public void release() {
        // Only the references are dropped; onActivityResult checks both handlers for null, so
        // after release it does nothing with them.
        if (activityRes != null) {
            activityRes.clear();
            activityRes = null;
        }
        if (mWbShareHandler != null) {
            mWbShareHandler = null;
        }
        if (mSsoHandler != null) {
            mSsoHandler = null;
        }
    }
}
