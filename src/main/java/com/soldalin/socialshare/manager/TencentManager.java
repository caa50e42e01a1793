/*
 * Drives the QQ SDK for login and for sharing to QQ friends or Qzone. Each login or share starts a
 * new ResultParams, checks that the QQ app is installed, then hands the request to the Tencent
 * instance. Share replies come back through the shared iUiListener, which onActivityResult also
 * passes to the SDK, while login uses its own listener. Outcomes reach the caller's ResultListener
 * with a message set through setErrorString, success included. release drops the activity, SDK
 * instance and listeners, leaving the object unusable.
 */
package com.soldalin.socialshare.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.soldalin.socialshare.ResultListener;
import com.soldalin.socialshare.base.Config;
import com.soldalin.socialshare.base.Platform;
import com.soldalin.socialshare.model.ResultParams;
import com.soldalin.socialshare.model.ShareEntity;
import com.soldalin.socialshare.model.ShareType;
import com.soldalin.socialshare.util.SocialUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯(qq,qq空间)分享和授权
 */
public class TencentManager extends AbstractSocialComponent {
    /**
     * A soft reference may be cleared under memory pressure, after which get() returns null; every
     * SDK call reads the activity through get().
     */
    private SoftReference<Activity> activityRes;
    /**
     * Stored by share only after every check passes; iUiListener reports to the listener stored
     * last and stays silent while it is null.
     */
    private ResultListener shareListener;
    private Tencent mTencent;
    /**
     * Made anew by each login and share, and used for every callback of that request, on both
     * success and failure.
     */
    private ResultParams mResultParams;
    private static final String ERROR_LOGIN = "当前未安装QQ或安装的QQ版本不支持登录，建议安装最新版QQ后重试。";
    private static final String ERROR_SHARE = "当前未安装QQ或安装的QQ版本不支持分享，建议安装最新版QQ后重试。";
    /**
     * Each callback reads shareListener and mResultParams when it fires, so a later share replaces
     * the listener and a later login or share replaces the ResultParams an earlier pending request
     * fills.
     */
    private IUiListener iUiListener = new IUiListener() {
        @Override
        public void onWarning(int arg0) {

        }

        @Override
        public void onError(UiError e) {
            if (shareListener != null) {
                Log.d("TencentManager", "onError: "+e.errorMessage);
                shareListener.onResult(false, mResultParams.setErrorString("分享失败"));
            }
        }

        @Override
        public void onComplete(Object response) {
            if (shareListener != null) {
                shareListener.onResult(true, mResultParams.setErrorString("分享成功"));
            }
        }

        @Override
        public void onCancel() {
            if (shareListener != null) {
                shareListener.onResult(false, mResultParams.setErrorString("取消分享"));
            }
        }
    };

    /**
     * The activity must be non-null and Config must hold a QQ entry, or getApplicationContext() or
     * getAppId() throws; the SDK also receives the package name plus ".share".
     */
    public TencentManager(Activity act) {
        activityRes = new SoftReference<>(act);
        mTencent = Tencent.createInstance(Config.getConf(Platform.QQ).getAppId(), activityRes.get().getApplicationContext(),
                activityRes.get().getPackageName() + ".share");
        mResultParams = new ResultParams();
    }

    @Override
    public void login(final ResultListener resultListener) {
        mResultParams = new ResultParams();
        if (!isHasQQ(resultListener, ERROR_LOGIN)) {
            return;
        }

        // The anonymous listener keeps resultListener but reads the mResultParams field when it
        // fires, so a login or share started in between changes which ResultParams it fills.
        mTencent.login(activityRes.get(), "all", new IUiListener() {
            @Override
            public void onWarning(int arg0) {

            }

            @Override
            public void onError(UiError e) {
                if (resultListener != null) {
                    resultListener.onResult(false, mResultParams.setErrorString(e.toString()));
                }
            }

            @Override
            public void onComplete(Object obj) {
                if (obj == null) {
                    if (resultListener != null) {
                        resultListener.onResult(false, mResultParams.setErrorString("授权失败"));
                    }
                    return;
                }
                JSONObject response = (JSONObject) obj;
                // An empty JSON object counts as failed authorization, like a null reply.
                if (response != null && response.length() == 0) {
                    if (resultListener != null) {
                        resultListener.onResult(false, mResultParams.setErrorString("授权失败"));
                    }

                    return;
                } else {
                    // handleLoginResult stores token and openid in mTencent, and onLoginSuccess
                    // reads them back from there.
                    if (handleLoginResult(response)) {
                        onLoginSuccess(resultListener);
                    } else {
                        if (resultListener != null) {
                            resultListener.onResult(false, mResultParams.setErrorString("授权失败"));
                        }
                    }
                    return;
                }
            }

            @Override
            public void onCancel() {
                if (resultListener != null) {

                    resultListener.onResult(false, mResultParams.setErrorString("取消授权"));
                }
            }
        });
    }

    private void onLoginSuccess(ResultListener resultListener) {
        if (null != resultListener) {
            resultListener.onResult(true, mResultParams.setId(mTencent.getOpenId()).setToken(mTencent.getAccessToken()));
        }
    }

    /**
     * Checks run in order: Extra, null entity, QQ installed, and only then is the listener stored.
     * The first two report without a null check, so shareListener must be non-null, and an Extra
     * of another platform makes isSupported throw UnsupportedOperationException.
     */
    @Override
    public void share(ShareEntity shareEntity, Platform.Extra extra, ResultListener shareListener) {
        mResultParams = new ResultParams();

        if (!extra.isSupported(Platform.QQ)) {
            shareListener.onResult(false, mResultParams.setErrorString("传入的Extra错误"));
            return;
        }
        if (null == shareEntity) {
            shareListener.onResult(false, mResultParams.setErrorString("数据为空"));
            return;
        }

        if (!isHasQQ(shareListener, ERROR_SHARE)) {
            return;
        }

        this.shareListener = shareListener;
        // QQ_LOGIN passes the check above but is no share target, so it is reported as a wrong
        // Extra.
        switch (extra) {
            case QQ_FRIEND:
                shareToQQ(shareEntity);
                break;
            case QQ_QZONE:
                shareToQZone(shareEntity);
                break;
            default:
                shareListener.onResult(false, mResultParams.setErrorString("传入的Extra错误"));
                break;
        }

    }

    /*
     * 判断是否安装QQ，未安装时通知监听并返回false（监听为空时返回true）
     */
    private boolean isHasQQ(ResultListener resultListener, String errorTip) {

        // Looks for the QQ package only; the error text lands on the current mResultParams.
        if (!SocialUtil.isAppAvailable(activityRes.get(), "com.tencent.mobileqq") && null != resultListener) {
            resultListener.onResult(false, mResultParams.setErrorString(errorTip));
            return false;
        }
        return true;
    }

    private void shareToQQ(ShareEntity shareEntity) {
        Bundle params = new Bundle();
        // req_type and the keys set depend on the share type; a type other than WEB, PIC or MUSIC
        // sends a Bundle with no keys to the SDK.
        if (shareEntity.getType() == ShareType.WEB) {
            params.putInt("req_type", 1);
            params.putString("title", SocialUtil.handleStr(shareEntity.getTitle()));
            params.putString("targetUrl", SocialUtil.handleStr(shareEntity.getWebUrl()));
            params.putString("summary", SocialUtil.handleStr(shareEntity.getContent()));
            params.putString("imageUrl", SocialUtil.handleStr(shareEntity.getImgUrlOrPath()));
        } else if (shareEntity.getType() == ShareType.PIC) {
            params.putInt("req_type", 5);
            // For PIC the image string goes under imageLocalUrl as a local path, unlike the
            // imageUrl key used by WEB and MUSIC.
            params.putString("imageLocalUrl", SocialUtil.handleStr(shareEntity.getImgUrlOrPath()));
        } else if (shareEntity.getType() == ShareType.MUSIC) {
            params.putInt("req_type", 2);
            params.putString("title", SocialUtil.handleStr(shareEntity.getTitle()));
            params.putString("targetUrl", SocialUtil.handleStr(shareEntity.getWebUrl()));
            params.putString("audio_url", SocialUtil.handleStr(shareEntity.getMusicUrl()));
            params.putString("summary", SocialUtil.handleStr(shareEntity.getContent()));
            params.putString("imageUrl", SocialUtil.handleStr(shareEntity.getImgUrlOrPath()));
        }

        mTencent.shareToQQ(activityRes.get(), params, iUiListener);
    }

    private void shareToQZone(ShareEntity shareEntity) {
        Bundle params = new Bundle();
        if (shareEntity.getType() == ShareType.WEB) {
            params.putInt("req_type", 1);
            params.putString("title", SocialUtil.handleStr(shareEntity.getTitle()));
            params.putString("targetUrl", SocialUtil.handleStr(shareEntity.getWebUrl()));
            params.putString("summary", SocialUtil.handleStr(shareEntity.getContent()));

            // Qzone takes images as a list; with no image an empty list is sent, and the path is
            // not run through handleStr.
            ArrayList<String> imgPaths = new ArrayList<String>();
            if (!TextUtils.isEmpty(shareEntity.getImgUrlOrPath()))
                imgPaths.add(shareEntity.getImgUrlOrPath());
            params.putStringArrayList("imageUrl", imgPaths);
            mTencent.shareToQzone(activityRes.get(), params, iUiListener);
        } else if (shareEntity.getType() == ShareType.PIC) {
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", SocialUtil.handleStr(shareEntity.getImgUrlOrPath()));
            // cflag为1时，点击分享直接跳转QQ空间
            params.putInt("cflag", 1);

            // Unlike the WEB branch, this one is sent with shareToQQ.
            mTencent.shareToQQ(activityRes.get(), params, iUiListener);
        } else if (null != shareListener) {
            // Other types are not sent; the listener is told the share failed, with this message.
            shareListener.onResult(false, mResultParams.setErrorString("QQ空间暂不支持该类分享"));
        }

    }

    // 处理登录回调
    private boolean handleLoginResult(JSONObject jsonObject) {
        // Defaults stay when a key is missing: get throws JSONException, which is only logged, and
        // the check below then fails; an expires_in of 0 also fails even with token and openid
        // present.
        String token = null;
        int expiresIn = 0;
        String openId = null;
        try {
            token = (String) jsonObject.get("access_token");
            openId = (String) jsonObject.get("openid");
            expiresIn = (Integer) jsonObject.get("expires_in");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(token) && expiresIn > 0 && !TextUtils.isEmpty(openId)) {
            // The SDK takes the expiry as a string, so 3600 becomes "3600".
            mTencent.setAccessToken(token, String.valueOf(expiresIn));
            mTencent.setOpenId(openId);
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to iUiListener and so to the stored shareListener; after release mTencent is
        // null and nothing is forwarded.
        if (mTencent != null)
            Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
    }


    @Override
    public void release() {
        if (activityRes != null) {
            activityRes.clear();
            activityRes = null;
        }
        if (mTencent != null) {
            mTencent = null;
        }
        iUiListener = null;
        shareListener = null;
    }

}
