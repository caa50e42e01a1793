// Stand-in for the Aliyun log service SDK's client: keeps and prints each posted log group, nothing is sent.
package com.aliyun.sls.android.sdk;

import android.content.Context;

import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.util.ArrayList;
import java.util.List;

public class LOGClient {
    public static final List<PostLogRequest> posted = new ArrayList<>();

    public LOGClient(Context context, String endpoint, PlainTextAKSKCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
    }

    public void asyncPostLog(PostLogRequest request, CompletedCallback<PostLogRequest, PostLogResult> callback) {
        posted.add(request);
        System.out.println("postLog " + request.project + "/" + request.logStoreName + ": " + request.logGroup.logs);
        // Calls onSuccess at once on this thread and never onFailure, while the real client sends
        // over the network first.
        callback.onSuccess(request, new PostLogResult());
    }
}
