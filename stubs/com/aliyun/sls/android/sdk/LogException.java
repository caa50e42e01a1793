// Stand-in for the Aliyun log service SDK's error.
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {
    public String getErrorMessage() {
        return getMessage();
    }
}
