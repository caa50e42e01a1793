/*
 * Connects the social framework to the WeChat SDK for login, three share targets, payment and mini
 * program launch. checkEnvironment runs first and requires an app id and an installed WeChat. It
 * also requires web URLs for video and music shares, and a WeChat version new enough for payment
 * and mini programs. Each action builds an SDK request and calls sendRequest, which registers the
 * app, stores that action's IWXAPIEventHandler in a field and sends the request. onResponse later
 * gives the result intent to the SDK with that stored handler. The handler's onResp parses it with
 * a helper and finishes the host activity.
 */
package com.norrovex.socialwx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norrovex.socialcore.AbsPlatform;
import com.norrovex.socialcore.SocialComponent;
import com.norrovex.socialcore.callback.ResultListener;
import com.norrovex.socialcore.model.MiniProgram;
import com.norrovex.socialcore.model.PayParams;
import com.norrovex.socialcore.model.PlatformConfig;
import com.norrovex.socialcore.model.ResultParams;
import com.norrovex.socialcore.model.ShareEntity;
import com.norrovex.socialcore.type.ActionType;
import com.norrovex.socialcore.type.PlatformType;
import com.norrovex.socialcore.type.ShareType;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * {@link #doAction(Activity, String, Object, ResultListener)}
 * Wechat login, share, pay and mini program actions
 *
 * @see #checkEnvironment(Activity, String, Object) check wx appID and version
 */
public class PlatformWX extends AbsPlatform {

    /**
     * Display name put into the error strings; error_install receives it three times.
     */
    private static final String WECHAT = "微信";

    /**
     * Created lazily by getApi and shared by every action on this instance.
     */
    private IWXAPI mWXApi;
    private PlatformConfig config;
    /**
     * Handler of the most recent request; onResponse dispatches to it, so a new request replaces
     * the previous one's handler.
     */
    private IWXAPIEventHandler mWxEventHandler;

    public PlatformWX() {
        // Looked up once at construction; later changes to the registered config are not seen by
        // this instance.
        config = SocialComponent.getInstance().getValue(PlatformType.WEI_XIN);
    }

    @Override
    public void checkEnvironment(Activity activity, String action, Object obj) throws Exception {
        // Checked before anything that builds the API object, because creating it needs the app
        // id.
        if (config == null || TextUtils.isEmpty(config.getAppId())) {
            throw new IllegalArgumentException(
                    activity.getString(R.string.error_appid,
                            WECHAT)
            );
        }

        // getApi creates the API object on first use, so when checks run before any action, mWXApi
        // is first set here.
        if (!getApi(activity).isWXAppInstalled()) {
            throw new IllegalArgumentException(
                    activity.getString(R.string.error_install,
                            WECHAT,
                            WECHAT,
                            WECHAT)
            );
        }


        switch (action) {
            case ActionType.SHARE_WX_FRIEND:
            case ActionType.SHARE_WX_FAVORITE:
            case ActionType.SHARE_WX_TIMELINE: {
                if (obj != null) {
                    ShareEntity shareEntity = (ShareEntity) obj;
                    // A video share needs a URL starting with "http", which also covers "https"; a
                    // local path such as "/sdcard/a.mp4" is rejected.
                    if (shareEntity.getType() == ShareType.VIDEO &&
                            // video must be a web url
                            !shareEntity.getVideoUrl().startsWith("http")) {
                        throw new UnsupportedOperationException(activity.getString(R.string.wx_share_err_video));
                    }

                    // Music follows the same rule: a local file path fails and a web URL passes.
                    if (shareEntity.getType() == ShareType.MUSIC &&
                            // music must be a web url
                            !shareEntity.getMusicUrl().startsWith("http")) {
                        throw new UnsupportedOperationException(activity.getString(R.string.wx_share_err_music));
                    }
                }
                break;
            }
            case ActionType.PAY_WX: {
                // Payment and mini program launch each require the installed WeChat to report an
                // API level at least as high as the SDK's threshold for that feature.
                if (getApi(activity).getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
                    throw new UnsupportedOperationException(
                            activity.getString(R.string.error_pay_sdk,
                                    WECHAT,
                                    WECHAT)
                    );
                }
                break;
            }
            case ActionType.MINI_PROGRAM_WX: {
                if (getApi(activity).getWXAppSupportAPI() < Build.LAUNCH_MINIPROGRAM_SUPPORTED_SDK_INT) {
                    throw new UnsupportedOperationException(activity.getString(R.string.wx_mini_program_sdk));
                }
                break;
            }
            // Login and any other action need only the app id and installed-app checks.
            default:
                break;
        }
    }

    @Override
    public boolean needStartActivity(String actionType) {
        // Returns true for every action type.
        return true;
    }

    @Override
    public void doAction(final Activity activity, String actionType, Object obj, final ResultListener listener) {
        // obj is cast without a check to the type each action needs: ShareEntity, PayParams or
        // MiniProgram.
        switch (actionType) {
            case ActionType.LOGIN_WX: {
                login(activity, listener);
                break;
            }
            case ActionType.SHARE_WX_FRIEND:
            case ActionType.SHARE_WX_FAVORITE:
            case ActionType.SHARE_WX_TIMELINE: {
                share(activity, actionType, (ShareEntity) obj, listener);
                break;
            }
            case ActionType.PAY_WX: {
                pay(activity, (PayParams) obj, listener);
                break;
            }
            case ActionType.MINI_PROGRAM_WX: {
                openMiniProgram(activity, (MiniProgram) obj, listener);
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

    /**
     * {@link LoginHelper#parseLoginResp(Activity, BaseResp, ResultListener)}
     */
    private void login(final Activity activity, final ResultListener listener) {
        SendAuth.Req req = new SendAuth.Req();
        // An empty configured scope falls back to "snsapi_userinfo".
        req.scope = TextUtils.isEmpty(config.getScope()) ? "snsapi_userinfo" : config.getScope();
        sendRequest(activity, req, listener, activity.getString(R.string.login_fail), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp baseResp) {
                // 登录回调
                LoginHelper.parseLoginResp(activity, baseResp, listener);
                // The activity is finished after parsing, even when the parser ignored the
                // response as the wrong type.
                activity.finish();
            }
        });
    }

    /**************************************************************
     ************************** share *****************************
     **************************************************************/

    /**
     * {@link ShareHelper#parseShareResp(Activity, BaseResp, String, ResultListener)}
     */
    private void share(final Activity activity, final String actionType, ShareEntity shareEntity, final ResultListener listener) {
        // This package's ShareHelper builds the request, with the action type choosing friend,
        // favourite or timeline.
        BaseReq wxShareRequest = ShareHelper.createRequest(activity, actionType, shareEntity);
        sendRequest(activity, wxShareRequest, listener, activity.getString(R.string.share_fail), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp baseResp) {
                ShareHelper.parseShareResp(activity, baseResp, actionType, listener);
                activity.finish();
            }
        });
    }

    /**************************************************************
     ************************* pay *****************************
     **************************************************************/

    /**
     * {@link PayHelper#parsePayResp(Activity, BaseResp, ResultListener)}
     */
    private void pay(final Activity activity, PayParams payParams, final ResultListener listener) {
        // The request takes its app id from the config and every other field from PayParams.
        PayReq request = PayHelper.createWXPayReq(payParams, config.getAppId());
        sendRequest(activity, request, listener, activity.getString(R.string.pay_fail), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp baseResp) {
                PayHelper.parsePayResp(activity, baseResp, listener);
                activity.finish();
            }
        });
    }

    /**************************************************************
     ************************* mini program *****************************
     **************************************************************/

    /**
     * {@link LoginHelper#parseMiniProgramResp(Activity, BaseResp, ResultListener)}
     */
    private void openMiniProgram(final Activity activity, MiniProgram miniProgram, final ResultListener listener) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgram.programId;
        // The path is set only when non-empty; otherwise the request keeps its initial path value.
        if (!TextUtils.isEmpty(miniProgram.path)) {
            req.path = miniProgram.path;
        }
        req.miniprogramType = miniProgram.miniprogramType;
        sendRequest(activity, req, listener, activity.getString(R.string.wx_mini_program_fail), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp baseResp) {
                LoginHelper.parseMiniProgramResp(activity, baseResp, listener);
                activity.finish();
            }
        });
    }


    private void sendRequest(Activity activity, BaseReq request, ResultListener listener, String errorMsg, IWXAPIEventHandler handler) {
        // registerApp runs before every send, and getApi guarantees that mWXApi is set, which the
        // line after next reads directly.
        getApi(activity).registerApp(config.getAppId());
        // The handler is stored before sendReq, so it is already in place when the response comes
        // back through onResponse.
        mWxEventHandler = handler;
        boolean isSentSuccess = mWXApi.sendReq(request);
        // A false return from sendReq is reported at once with the action's own failure message,
        // and the activity is closed.
        if (!isSentSuccess) {
            listener.onResult(ResultParams.create().setMsg(errorMsg));
            activity.finish();
        }
    }

    @Override
    public void onResponse(Activity activity, Intent intent) {
        // The SDK reads the result from the intent and calls onResp on the handler stored by the
        // last sendRequest.
        getApi(activity).handleIntent(intent, mWxEventHandler);
    }

    private IWXAPI getApi(Context activity) {
        if (mWXApi == null) {
            // Uses the application context so the API object does not hold the activity it was
            // first created with; the object is then reused for the life of this platform.
            mWXApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), config.getAppId(), true);
        }
        return mWXApi;
    }
}
