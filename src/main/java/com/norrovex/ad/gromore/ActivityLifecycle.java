/*
 * Watches the app's activity lifecycle for one activity, matched by its local class name, and ties
 * the mediation SDK's config callback to that activity's lifetime. When the matching activity is
 * created, the supplied callback runs and then the config callback is registered; when it is
 * destroyed, that same callback is unregistered.
 */
package com.norrovex.ad.gromore;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.norrovex.adbase.util.ADLog;

public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * Compared with Activity.getLocalClassName(), so it must be the name relative to the app
     * package, not a fully qualified class name.
     */
    private final String activityName;
    private final OnCreateCallback listener;

    public ActivityLifecycle(String activityName, OnCreateCallback listener) {
        this.activityName = activityName;
        this.listener = listener;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        ADLog.d("onActivityCreated activityName: " + activityName + ", mainName: " + activity.getLocalClassName());
        if (activity.getLocalClassName().equals(activityName)) {
            // The config callback is registered only when a listener was supplied.
            if (null != this.listener) {
                this.listener.onCreate(activity);
                if (activity.getLocalClassName().equals(activityName)) {
                    TTMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
                }
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity.getLocalClassName().equals(activityName)) {
            TTMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public interface OnCreateCallback {
        void onCreate(Activity activity);
    }

    private final TTSettingConfigCallback mSettingConfigCallback = () -> {

    };
}
