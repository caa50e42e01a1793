// Stand-in for the ad helper-logger module that HelperManager loads by reflection.
package com.norrovex.ad.helper;

import android.content.Context;
import android.util.Log;

import com.norrovex.adbase.helper.IADLogHelper;
import com.norrovex.adbase.helper.OnPrintLogListener;

import java.util.HashMap;

public class ADHelper implements IADLogHelper {
    private static final String TAG = "ADHelper";
    private final HashMap<String, String> extraData = new HashMap<>();
    private final HashMap<String, String> userInfo = new HashMap<>();

    @Override
    public void initSDK(Context context, HashMap<String, String> extra) {
        extraData.putAll(extra);
        Log.i(TAG, "init " + extraData);
    }

    @Override
    public void starryLog(String logName, String appId, HashMap<String, String> logData, OnPrintLogListener listener) {
        HashMap<String, String> params = new HashMap<>(extraData);
        params.putAll(userInfo);
        if (logData != null) params.putAll(logData);
        params.put("log", appId);
        Log.i(TAG, logName + " " + appId + ("1".equals(extraData.get("enable_ali_log")) ? " (sent)" : ""));
        if (listener != null) listener.onLogListener(logName, params);
    }

    @Override
    public void submitTask(HashMap<String, String> data) {
        if ("1".equals(extraData.get("enable_submit_task"))) {
            Log.i(TAG, "submitTask " + data);
        }
    }

    @Override
    public void addExtraData(HashMap<String, String> extra) {
        extraData.putAll(extra);
    }

    @Override
    public void appendUserInfo(HashMap<String, String> info) {
        userInfo.putAll(info);
    }
}
