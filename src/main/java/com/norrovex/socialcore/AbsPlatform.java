package com.norrovex.socialcore;

import android.app.Activity;
import android.content.Intent;

import com.norrovex.socialcore.callback.ResultListener;
import com.norrovex.socialcore.model.ResultParams;

/**
 * @description: 第三方分享 抽象接口
 */
public abstract class AbsPlatform {
    /**
     * 环境检测
     * @param activity 上下文
     * @param actionType 操作类型
     * @param param 分享对象/登录对象...
     * @throws Exception 检查不通过抛出异常，并告知异常原因
     */
    public abstract void checkEnvironment(Activity activity, String actionType, Object param) throws Exception;

    /**
     * 是否需要页面跳转
     * @param actionType 操作类型
     * @return 是否需要跳转
     */
    public abstract boolean needStartActivity(String actionType);

    /**
     * 开始分享、登录、支付...
     * @param activity 上下文
     * @param actionType 操作类型
     * @param param 分享对象/登录对象...
     * @param resultListener 操作结果回调
     */
    public abstract void doAction(Activity activity, String actionType, Object param, ResultListener resultListener);

    /**
     * 第三方操作结果回调
     * @param activity 上下文
     * @param data 回调Data
     */
    public void onResponse(Activity activity, Intent data) {
    }

    /**
     * Called from HandlerActivity.onDestroy only indirectly; the base does nothing, so platforms
     * holding SDK handles override it.
     */
    public void onDestroy() {
    }

    /**
     * Reports an unsupported action type through the listener with the default failure code, so
     * callers always get a result instead of silence.
     */
    public void noSupportActionType(Activity activity, String actionType, ResultListener resultListener) {
        resultListener.onResult(ResultParams.create().setMsg(activity.getString(R.string.error_action_type, actionType)));
    }
}
