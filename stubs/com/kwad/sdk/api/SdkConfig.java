// Stand-in for the Kuaishou SDK init settings.
package com.kwad.sdk.api;

public class SdkConfig {

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            return this;
        }

        /**
         * The app id and other settings are dropped.
         */
        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}
