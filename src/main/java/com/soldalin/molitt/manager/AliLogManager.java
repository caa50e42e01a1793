/*
 * Sends analytics events to an Alibaba Cloud Log Service store through one lazily built client.
 * Callers get the instance and call an addLog overload, and every overload ends in the
 * three-string form. That form builds one log entry from the event, an optional sub-value and a
 * parameter, plus user, channel, version and device fields. It wraps the entry in its own group
 * and posts it asynchronously.
 */
package com.soldalin.molitt.manager;

import android.os.Build;
import android.text.TextUtils;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.google.gson.Gson;
import com.soldalin.molitt.app.App;
import com.soldalin.molitt.util.SystemUtils;
import timber.log.Timber;

public class AliLogManager {
    public static final String FEEDBACK = "feedback";
    private static final String DIVIDE = "|";
    private String endpoint = "http://cn-shenzhen.log.aliyuncs.com";
    private String project = "YOUR_LOG_PROJECT";
    private String logStore = "nginx-ingress";
    private LOGClient logClient;
    /**
     * volatile lets the double-checked creation in getInstance hand a fully built instance to
     * other threads.
     */
    private static volatile AliLogManager manager;

    /**
     * App.getInstance() must already be set, because the client is built with it. The client waits
     * up to 15 s to connect or read, runs at most 5 requests at once, retries a failure twice, has
     * caching on and sends only over Wi-Fi.
     */
    private AliLogManager() {
        PlainTextAKSKCredentialProvider sts = new PlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID",
                "YOUR_ACCESS_KEY_SECRET");
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        conf.setCachable(true);
        conf.setConnectType(ClientConfiguration.NetworkPolicy.WIFI_ONLY);
        logClient = new LOGClient(App.getInstance(), endpoint, sts, conf);
    }

    public static AliLogManager getInstance() {
        if (manager == null) {
            synchronized (AliLogManager.class) {
                if (manager == null) {
                    manager = new AliLogManager();
                }
            }
        }
        return manager;
    }

    /**
     * The outcome only reaches the debug log, and an exception thrown while queuing is printed and
     * swallowed, so callers never learn whether a log was delivered.
     */
    private void uploadLog(LogGroup logGroup) {
        try {
            PostLogRequest request = new PostLogRequest(project, logStore, logGroup);
            logClient.asyncPostLog(request, new CompletedCallback<PostLogRequest, PostLogResult>() {
                @Override
                public void onSuccess(PostLogRequest request, PostLogResult result) {
                    Timber.d("upload success");
                }

                @Override
                public void onFailure(PostLogRequest request, LogException exception) {
                    Timber.d("upload fail: " + exception.getErrorMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addLog(String event, String param) {
        // The empty sub-value means this entry carries no ev key.
        addLog(event, "", param);
    }

    public void addLog(String event, int ev, String param) {
        // The number always becomes non-empty text, so ev is always present; for example, 0 is
        // sent as "0".
        addLog(event, ev + "", param);
    }

    public void addLog(String event, String ev, String param) {
        LogGroup logGroup = new LogGroup();
        Log log = new Log();
        log.PutContent("e", event);
        if (!TextUtils.isEmpty(ev)) {
            log.PutContent("ev", ev);
        }
        // Logged-out users get "0" for uid, ct and fu. When logged in, uid and fu both carry the
        // uuid.
        log.PutContent("uid", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserInfo().uuid : "0");
        log.PutContent("ct", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserInfo().create_time : "0");
        log.PutContent("fu", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserInfo().uuid : "0");
        log.PutContent("wxscene", App.CHANNEL);

        log.PutContent("v", SystemUtils.getVersionName());

        // Example: maker M, model X1 and release 10 give M|X1|10.
        String useAgent = Build.MANUFACTURER + DIVIDE + Build.MODEL + DIVIDE + Build.VERSION.RELEASE;
        log.PutContent("useragent", useAgent);
        log.PutContent("gameid", "gnandroid_ecytt");
        log.PutContent("p", param);

        Timber.d("log: " + new Gson().toJson(log.GetContent()));
        logGroup.PutLog(log);
        uploadLog(logGroup);
    }

}
