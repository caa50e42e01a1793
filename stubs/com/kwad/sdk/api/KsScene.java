// Stand-in for the Kuaishou ad request: the count and size shape the filled ads.
package com.kwad.sdk.api;

public class KsScene {
    int adNum = 1;
    int width;
    int height;

    public static class Builder {
        private final KsScene scene = new KsScene();

        /**
         * The position id is dropped, as are the mini-window and orientation settings below.
         */
        public Builder(long posId) {
        }

        public Builder adNum(int adNum) {
            scene.adNum = adNum;
            return this;
        }

        public Builder width(int width) {
            scene.width = width;
            return this;
        }

        public Builder height(int height) {
            scene.height = height;
            return this;
        }

        public Builder needShowMiniWindow(boolean needShowMiniWindow) {
            return this;
        }

        public Builder screenOrientation(int screenOrientation) {
            return this;
        }

        public KsScene build() {
            return scene;
        }
    }
}
