// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): the SDK settings.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    String mAppId;

    public static class Builder {
        private final TTAdConfig mConfig = new TTAdConfig();

        public Builder appId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }

        /**
         * Only the app id is kept here; the SDK applies these settings.
         */
        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public TTAdConfig build() {
            return mConfig;
        }
    }
}
