/*
 * Dispatches login, share, payment and mini-program requests to a platform implementation chosen
 * by type from the map given to initSdk, which must run before any request. Each request is
 * validated, a platform instance is created and its checkEnvironment runs, and failures go to the
 * ResultListener. The action itself is stored as onCreateListener and runs either at once on the
 * caller's activity or later when HandlerActivity is created. curPlatform stays set so
 * HandlerActivity can route responses to it, until HandlerActivity's onDestroy calls destroy.
 */
package com.norrovex.socialcore;

import android.app.Activity;
import android.content.Intent;

import com.norrovex.socialcore.callback.ResultListener;
import com.norrovex.socialcore.model.MiniProgram;
import com.norrovex.socialcore.model.PayParams;
import com.norrovex.socialcore.model.PlatformConfig;
import com.norrovex.socialcore.model.ResultParams;
import com.norrovex.socialcore.model.ShareEntity;
import com.norrovex.socialcore.util.SocialLog;
import com.norrovex.socialcore.util.SocialUtil;

import java.util.Map;
import java.util.Objects;

public class SocialComponent {
    /**
     * Static and shared by every call; initSdk stores the given map reference, keyed by platform
     * type string.
     */
    private static Map<String, PlatformConfig> platformMap;
    private HandlerActivity.OnCreateListener onCreateListener;
    private AbsPlatform curPlatform;
    /**
     * One instance is reused for every error reported here: create leaves errCode at ERR_FAIL and
     * each report replaces msg on the same object.
     */
    private ResultParams resultParams = ResultParams.create();

    public static void initSdk(boolean showLog, Map<String, PlatformConfig> platformMap) {
        SocialComponent.platformMap = platformMap;
        SocialLog.setLogToggle(showLog);
    }

    /**
     * 授权登录
     *
     * @param activity
     * @param type           平台类型
     * @param actionType     操作类型
     * @param resultListener
     */
    public void login(Activity activity, String type, String actionType, ResultListener resultListener) {
        // Only type and actionType are required here; login passes null as the action parameter.
        if (type != null && actionType != null) {
            doAction(activity, type, actionType, null, resultListener);
        } else {
            // Throws NullPointerException with this message when the listener is null; otherwise
            // the failure is reported through it.
            Objects.requireNonNull(resultListener, "ResultListener is a null");
            resultListener.onResult(resultParams.setMsg("type is null"));
        }
    }

    /**
     * 分享
     *
     * @param activity
     * @param type           平台类型
     * @param actionType     操作类型
     * @param shareEntity    分享内容实体类
     * @param resultListener
     */
    public void share(Activity activity, String type, String actionType, ShareEntity shareEntity,
                      ResultListener resultListener) {
        if (type != null && actionType != null && null != shareEntity) {
            doAction(activity, type, actionType, shareEntity, resultListener);
        } else {
            Objects.requireNonNull(resultListener, "ResultListener is a null");
            resultListener.onResult(resultParams.setMsg("type or shareEntity is null"));
        }
    }

    /**
     * 支付
     *
     * @param activity
     * @param type           平台类型
     * @param actionType     操作类型
     * @param payParams      支付参数对象
     * @param resultListener
     */
    public void pay(Activity activity, String type, String actionType, PayParams payParams, ResultListener resultListener) {
        if (type != null && actionType != null && null != payParams) {
            doAction(activity, type, actionType, payParams, resultListener);
        } else {
            Objects.requireNonNull(resultListener, "ResultListener is a null");
            resultListener.onResult(resultParams.setMsg("type or payParams is null"));
        }
    }

    /**
     * 跳转小程序
     *
     * @param activity
     * @param type           平台类型
     * @param actionType     操作类型
     * @param miniProgram    小程序信息
     * @param resultListener
     */
    public void openMiniProgram(Activity activity, String type, String actionType, MiniProgram miniProgram, ResultListener resultListener) {
        if (type != null && actionType != null && null != miniProgram) {
            doAction(activity, type, actionType, miniProgram, resultListener);
        } else {
            Objects.requireNonNull(resultListener, "ResultListener is a null");
            resultListener.onResult(resultParams.setMsg("type or miniProgram is null"));
        }
    }

    private void doAction(Activity activity, String type, String actionType, Object baseInfo, ResultListener resultListener) {
        // Throws instead of using the listener when initSdk was not called or was given an empty
        // map.
        if (null == platformMap || platformMap.isEmpty()) {
            throw new NullPointerException("SocialComponent is not init");
        }

        PlatformConfig config = platformMap.get(type);
        // An unknown platform type is reported to the listener as failure.
        if (null == config) {
            resultListener.onResult(resultParams.setMsg(activity.getString(R.string.error_platform_type, type)));
            return;
        }

        // 创建对应第三方分享的实例化对象（策略模式）
        curPlatform = SocialUtil.createPlatform(config.getPlatformClz());
        // A null instance and any exception from checkEnvironment are both reported with the
        // exception's message, and the action is not started.
        try {
            if (null == curPlatform) {
                throw new UnsupportedOperationException(activity.getString(R.string.error_platform_type, type));
            }

            // 预操作
            curPlatform.checkEnvironment(activity, actionType, baseInfo);
        } catch (Exception e) {
            resultListener.onResult(resultParams.setMsg(e.getMessage()));
            return;
        }

        // The lambda reads the curPlatform field when it runs, not when it is created;
        // HandlerActivity.onCreate triggers it through onActivityCreate.
        onCreateListener = finalActivity -> curPlatform.doAction(finalActivity, actionType, baseInfo, resultListener);

        // 页面跳转，统一在Component层处理
        if (curPlatform.needStartActivity(actionType)) {
            activity.startActivity(new Intent(activity, HandlerActivity.class));
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            // No intermediate page is needed, so the action runs immediately on the caller's
            // activity.
            onActivityCreate(activity);
        }
    }

    protected void onActivityCreate(Activity activity) {
        // Null after destroy, so a late call does nothing.
        if (null != onCreateListener) {
            onCreateListener.onCreate(activity);
        }
    }

    protected AbsPlatform getCurPlatform() {
        return curPlatform;
    }

    /**
     * Called from HandlerActivity.onDestroy; afterwards getCurPlatform returns null until the next
     * request.
     */
    protected void destroy() {
        onCreateListener = null;
        if (null != curPlatform) {
            curPlatform.onDestroy();
            curPlatform = null;
        }
    }

    /**
     * Throws NullPointerException before initSdk has run, and returns null for an unknown name.
     */
    public PlatformConfig getValue(String platformName) {
        return platformMap.get(platformName);
    }

    private SocialComponent() {
    }

    /**
     * INSTANCE is built the first time getInstance touches this class, once, under the JVM's
     * class-initialization lock.
     */
    private static final class SingletonHolder {

        private static final SocialComponent INSTANCE = new SocialComponent();
    }

    public static SocialComponent getInstance() {

        return SingletonHolder.INSTANCE;
    }
}
