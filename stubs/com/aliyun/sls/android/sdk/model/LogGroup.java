// Stand-in for the Aliyun log service SDK's log group.
package com.aliyun.sls.android.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class LogGroup {
    public final List<Log> logs = new ArrayList<>();

    public void PutLog(Log log) {
        logs.add(log);
    }
}
