// Stand-in for the Aliyun log service SDK's key pair holder: nothing is signed.
package com.aliyun.sls.android.sdk.core.auth;

public class PlainTextAKSKCredentialProvider {
    public PlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
    }
}
