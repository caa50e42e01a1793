/*
 * Connects the social framework to the Sina Weibo SDK for two actions, login and share.
 * checkEnvironment runs first. It requires a configured app id, installs the SDK with the
 * configured redirect URL and scope when it is not yet initialised, and rejects share types that
 * Weibo cannot carry. doAction then starts either an SSO authorisation or a share through
 * WbShareHandler. The later result arrives in onResponse, which hands it to the share callback or
 * the SSO handler that the earlier call kept in fields. Every outcome reaches the caller as a
 * ResultParams passed to the ResultListener.
 */
package com.norrovex.socialwb;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.norrovex.socialcore.AbsPlatform;
import com.norrovex.socialcore.HandlerActivity;
import com.norrovex.socialcore.SocialComponent;
import com.norrovex.socialcore.callback.ResultListener;
import com.norrovex.socialcore.constant.SocialConstant;
import com.norrovex.socialcore.model.PlatformConfig;
import com.norrovex.socialcore.model.ResultParams;
import com.norrovex.socialcore.model.ShareEntity;
import com.norrovex.socialcore.type.ActionType;
import com.norrovex.socialcore.type.PlatformType;
import com.norrovex.socialcore.type.ShareType;

/**
 * {@link #doAction(Activity, String, Object, ResultListener)}
 * Sina Weibo share and login actions
 *
 * @see #checkEnvironment(Activity, String, Object) check sina weibo appID
 */
public class PlatformWB extends AbsPlatform {

    /**
     * Display name of the platform, passed as the argument of the error message strings.
     */
    private static final String WEIBO = "微博";
    /**
     * Kept from login so that onResponse can pass the returned result to the same handler and its
     * auth listener.
     */
    private SsoHandler ssoHandler;
    /**
     * Set by share and read by onResponse; while it is non-null, every response is treated as a
     * share result.
     */
    private WbShareCallback shareCallback;
    private PlatformConfig config;

    public PlatformWB() {
        // Looked up once at construction, so a config registered with SocialComponent after this
        // object is created is not seen.
        config = SocialComponent.getInstance().getValue(PlatformType.WEI_BO);
    }

    @Override
    public void checkEnvironment(Activity activity, String action, Object obj) throws Exception {
        // The app id check comes first because the SDK install below needs the id; a null config
        // and an empty id fail the same way.
        if (config == null || TextUtils.isEmpty(config.getAppId())) {
            throw new IllegalArgumentException(
                    activity.getString(R.string.error_appid,
                            WEIBO)
            );
        }
        // A RuntimeException from checkInit is taken to mean the SDK is not installed yet, so
        // install runs only on that path; an empty configured scope falls back to "all".
        try {
            WbSdk.checkInit();
        } catch (RuntimeException ignored) {
            WbSdk.install(activity,
                    new AuthInfo(activity, config.getAppId(), config.getRedirectUrl(),
                            TextUtils.isEmpty(config.getScope()) ? "all" : config.getScope()));
        }

        // Only shares get the further type check, and only when an entity is actually passed.
        if (ActionType.SHARE_WB.equals(action)) {
            if (obj != null) {
                ShareEntity entity = (ShareEntity) obj;
                // MUSIC, VIDEO and XCX shares are rejected here for Weibo, even though ShareHelper
                // has a branch for VIDEO.
                if (entity.getType() == ShareType.MUSIC ||
                        entity.getType() == ShareType.VIDEO
                        || entity.getType() == ShareType.XCX) {
                    throw new UnsupportedOperationException(
                            activity.getString(R.string.error_share,
                                    WEIBO)

                    );
                }
            }
        }
    }

    @Override
    public boolean needStartActivity(String actionType) {
        // Returns true for every action type, login and share alike.
        return true;
    }

    @Override
    public void doAction(final Activity activity, String actionType, Object obj, ResultListener listener) {
        // obj is cast without a check, so for SHARE_WB it must be a ShareEntity.
        switch (actionType) {
            case ActionType.LOGIN_WB: {
                login(activity, listener);
                break;
            }
            case ActionType.SHARE_WB: {
                share(activity, (ShareEntity) obj, listener);
                break;
            }
            default: {
                noSupportActionType(activity, actionType, listener);
                break;
            }
        }
    }

    /**************************************************************
     ************************** login *****************************
     **************************************************************/

    private void login(final Activity activity, ResultListener listener) {
        // One params object per login, filled by whichever listener callback fires.
        final ResultParams params = ResultParams.create();
        // Stored in the field rather than a local so that onResponse can reach it when the result
        // comes back.
        ssoHandler = new SsoHandler(activity);
        ssoHandler.authorize(new WbAuthListener() {
            /**
             * {@link SsoHandler#authorizeCallBack(int, int, Intent)}
             */
            @Override
            public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
                // A token the SDK hands to onSuccess may still fail the session check; that case
                // reports the failure message without setting an error code.
                if (oauth2AccessToken.isSessionValid()) {
                    // Success returns the user id and access token under the WB_LOGIN_ID and
                    // WB_LOGIN_TOKEN keys.
                    listener.onResult(params.setErrCode(ResultParams.ReturnCode.ERR_OK)
                            .putData(SocialConstant.WB_LOGIN_ID, oauth2AccessToken.getUid())
                            .putData(SocialConstant.WB_LOGIN_TOKEN, oauth2AccessToken.getToken())
                    );
                } else {
                    listener.onResult(params.setMsg(activity.getString(R.string.login_fail)));
                }
            }

            /**
             * {@link SsoHandler#authorizeCallBack(int, int, Intent)}
             */
            @Override
            public void cancel() {
                // ERR_CANCEL is the cancel code, the same one the share, login and pay paths in this
                // module use.
                listener.onResult(params.setErrCode(ResultParams.ReturnCode.ERR_CANCEL)
                        .setMsg(activity.getString(R.string.login_cancel)));
                // The host activity is finished only after the listener has been told.
                activity.finish();
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                // The message joins the SDK error code and text; a code E with message M gives "E,
                // msg: M".
                listener.onResult(params.setMsg(errorMessage.getErrorCode()
                        + ", msg: " + errorMessage.getErrorMessage()));
                activity.finish();
            }
        });
    }

    /**************************************************************
     ************************** share *****************************
     **************************************************************/

    private void share(final Activity activity, ShareEntity shareEntity, final ResultListener listener) {
        final ResultParams params = ResultParams.create();
        // Kept in a field, not handed to the share handler, because the result comes back later
        // through onResponse.
        shareCallback = new WbShareCallback() {
            @Override
            public void onWbShareSuccess() {
                listener.onResult(params.setErrCode(ResultParams.ReturnCode.ERR_OK)
                        .setMsg(activity.getString(R.string.share_success)));
            }

            @Override
            public void onWbShareCancel() {
                listener.onResult(params.setErrCode(ResultParams.ReturnCode.ERR_CANCEL)
                        .setMsg(activity.getString(R.string.share_cancel)));
            }

            @Override
            public void onWbShareFail() {
                listener.onResult(params.setMsg(activity.getString(R.string.share_fail)));
            }
        };
        WbShareHandler shareHandler = new WbShareHandler(activity);
        // registerApp is called on this handler before shareMessage sends the message.
        shareHandler.registerApp();
        // ShareHelper turns the entity into a WeiboMultiMessage with one payload chosen by share
        // type.
        shareHandler.shareMessage(ShareHelper.shareMessage(activity, shareEntity), false);
    }

    @Override
    public void onResponse(Activity activity, Intent intent) {
        // The branch depends only on whether share has set shareCallback on this instance.
        if (shareCallback != null) {
            if (intent == null) {
                // With no result intent, the share is reported as failed.
                shareCallback.onWbShareFail();
                return;
            }
            // a missing error code is treated as a cancel
            int errCode = intent.getIntExtra("_weibo_resp_errcode", -31);
            if (errCode == -31) {
                shareCallback.onWbShareCancel();
            } else {
                // A new handler is built for the activity passed in here, since the one from share
                // was local to that call.
                WbShareHandler shareHandler = new WbShareHandler(activity);
                shareHandler.doResultIntent(intent, shareCallback);
            }
        } else {
            if (intent == null) {
                // A null intent is still forwarded to the SSO handler, with result code 0 (the
                // value of Activity.RESULT_CANCELED) and null data.
                ssoHandler.authorizeCallBack(32973, 0, null);
                return;
            }
            // The request and result codes travel as intent extras under HandlerActivity's keys;
            // -1 is the default when an extra is absent.
            int requestCode = intent.getIntExtra(HandlerActivity.SOCIAL_REQUEST_CODE, -1);
            int resultCode = intent.getIntExtra(HandlerActivity.SOCIAL_RESULT_CODE, -1);
            ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
        }
    }
}
