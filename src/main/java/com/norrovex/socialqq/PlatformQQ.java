/*
 * Implements QQ login and sharing on top of the Tencent SDK. checkEnvironment rejects a missing QQ
 * app, a missing app id and unsupported share content. doAction then routes to login or share, and
 * each of these installs a fresh uiListener before calling the SDK. The activity result later
 * reaches onResponse, which hands the Intent to Tencent.handleResultData so that listener can
 * report to the ResultListener. login and share read config without a null check, so they depend
 * on checkEnvironment having passed.
 */
package com.norrovex.socialqq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norrovex.socialcore.AbsPlatform;
import com.norrovex.socialcore.SocialComponent;
import com.norrovex.socialcore.callback.ResultListener;
import com.norrovex.socialcore.model.PlatformConfig;
import com.norrovex.socialcore.model.ResultParams;
import com.norrovex.socialcore.model.ShareEntity;
import com.norrovex.socialcore.type.ActionType;
import com.norrovex.socialcore.type.PlatformType;
import com.norrovex.socialcore.type.ShareType;
import com.norrovex.socialcore.util.SocialUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class PlatformQQ extends AbsPlatform {
    private static final String QQ = "QQ";

    /**
     * Read once in the constructor from SocialComponent under PlatformType.QQ; it may be null,
     * which checkEnvironment reports.
     */
    private PlatformConfig config;

    /**
     * Only the latest login or share listener is kept; onResponse forwards results to whichever
     * one was set last.
     */
    private IUiListener uiListener;

    public PlatformQQ() {
        config = SocialComponent.getInstance().getValue(PlatformType.QQ);
    }

    @Override
    public void checkEnvironment(Activity activity, String actionType, Object object) throws Exception {
        if (!SocialUtil.isAppInstalled(activity, activity.getString(R.string.package_qq))) {
            throw new IllegalArgumentException(activity.getString(R.string.error_install, QQ, QQ, QQ));
        } else if (config == null || TextUtils.isEmpty(config.getAppId())) {
            throw new IllegalArgumentException(activity.getString(R.string.error_appid, QQ));
        } else {
            // Content checks apply only to share actions with a non-null entity. VIDEO and XCX
            // fail for both targets, and TEXT fails for SHARE_QQ_FRIEND only, so a TEXT share to
            // SHARE_QQ_ZONE passes and later goes to publishToQzone.
            if ((ActionType.SHARE_QQ_FRIEND.equals(actionType) || ActionType.SHARE_QQ_ZONE.equals(actionType)) && object != null) {
                ShareEntity target = (ShareEntity) object;
                if ((ActionType.SHARE_QQ_FRIEND.equals(actionType) && target.getType() == ShareType.TEXT) ||
                        target.getType() == ShareType.VIDEO || target.getType() == ShareType.XCX) {
                    throw new UnsupportedOperationException(activity.getString(R.string.error_share, QQ));
                }
            }
        }
    }

    @Override
    public void doAction(Activity activity, String type, Object data, ResultListener listener) {
        switch (type) {
            case ActionType.SHARE_QQ_FRIEND:
            case ActionType.SHARE_QQ_ZONE:
                share(activity, type, (ShareEntity) data, listener);
                break;
            case ActionType.LOGIN_QQ:
                login(activity, listener);
                break;
            default:
                noSupportActionType(activity, type, listener);
        }
    }

    private void login(Activity activity, ResultListener listener) {
        Tencent tencent = getTencent(activity);
        uiListener = new LoginHelper.AbsUiListener(activity, listener, false) {
            @Override
            public void onComplete(Object object) {
                LoginHelper.parseLoginResp(activity, object, listener);
            }
        };
        // An empty configured scope falls back to "all".
        tencent.login(activity, TextUtils.isEmpty(config.getScope()) ? "all" : config.getScope(), uiListener);
    }

    private void share(Activity activity, String type, ShareEntity entity, ResultListener listener) {
        uiListener = new LoginHelper.AbsUiListener(activity, listener, true) {
            @Override
            public void onComplete(Object object) {
                listener.onResult(ResultParams.create().setErrCode(ResultParams.ReturnCode.ERR_OK).setMsg(activity.getString(R.string.share_success)));
            }
        };
        Tencent tencent = getTencent(activity);
        // Friend shares always use shareToQQ. Qzone text and picture shares go to publishToQzone,
        // and any other kind goes to shareToQzone.
        if (ActionType.SHARE_QQ_FRIEND.equals(type)) {
            tencent.shareToQQ(activity, ShareHelper.shareToQQ(entity), uiListener);
        } else if (entity.getType() == ShareType.TEXT || entity.getType() == ShareType.PIC) {
            tencent.publishToQzone(activity, ShareHelper.publishToQzone(entity), uiListener);
        } else {
            tencent.shareToQzone(activity, ShareHelper.shareToQzone(entity), uiListener);
        }
    }

    private Tencent getTencent(Context context) {
        // The third argument uses the same FileProvider authority as SocialUtil: the package name
        // plus share_fileProvider.
        return Tencent.createInstance(config.getAppId(), context.getApplicationContext(), context.getPackageName() + context.getString(R.string.share_fileProvider));
    }

    @Override
    public void onResponse(Activity activity, Intent data) {
        // Results that arrive before any login or share, while uiListener is still null, are
        // ignored.
        if (uiListener != null) Tencent.handleResultData(data, uiListener);
    }

    @Override
    public boolean needStartActivity(String actionType) {
        return true;
    }
}
