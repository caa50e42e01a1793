// Stand-in for the Klevin splash ad request.
package com.tencent.klevin.ads.ad;

public class SplashAdRequest {

    public static class Builder {
        public Builder setPosId(long posId) {
            return this;
        }

        /**
         * Ignored here, and no load times out; the Klevin SDK uses it.
         */
        public Builder setWaitTime(long waitTime) {
            return this;
        }

        public SplashAdRequest build() {
            return new SplashAdRequest();
        }
    }
}
