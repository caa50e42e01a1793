// Stand-in for the Aliyun log service SDK's offline cache: nothing is cached, every log is posted at once.
package com.aliyun.sls.android.sdk;

import android.content.Context;

public class SLSDatabaseManager {
    private static final SLSDatabaseManager INSTANCE = new SLSDatabaseManager();

    public static SLSDatabaseManager getInstance() {
        return INSTANCE;
    }

    public void setupDB(Context context) {
    }
}
