// Stand-in for the Baidu ads request options.
package com.baidu.mobads.sdk.api;

public class RequestParameters {

    public static class Builder {
        /**
         * Extras are dropped here, unlike the real builder.
         */
        public Builder addExtra(String key, String value) {
            return this;
        }

        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
