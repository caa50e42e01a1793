// Stand-in for the Kuaishou feed video settings.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {

    public static class Builder {
        public Builder dataFlowAutoStart(boolean autoStart) {
            return this;
        }

        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        /**
         * Every setting is ignored; this builds an empty config.
         */
        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}
