// Stand-in for the Klevin reward ad request.
package com.tencent.klevin.ads.ad;

public class RewardAdRequest {

    public static class Builder {
        /**
         * These setters drop their arguments; the Klevin SDK applies them.
         */
        public Builder autoMute(boolean mute) {
            return this;
        }

        public Builder setPosId(long posId) {
            return this;
        }

        public Builder setRewardTrigger(int seconds) {
            return this;
        }

        public RewardAdRequest build() {
            return new RewardAdRequest();
        }
    }
}
