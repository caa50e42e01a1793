// Stand-in for the Kuaishou full-screen video settings.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {

    public static class Builder {
        public Builder showLandscape(boolean landscape) {
            return this;
        }

        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        /**
         * Every setting is ignored; this builds an empty config.
         */
        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
