// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): splash request.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotSplash {
    public static class Builder {
        public Builder setDownloadType(int type) { return this; }
        public Builder setImageAdSize(int width, int height) { return this; }
        public Builder setSplashButtonType(int type) { return this; }
        /**
         * Timeout is dropped here, so onAdLoadTimeout never fires, unlike the SDK.
         */
        public Builder setTimeOut(int millis) { return this; }
        public GMAdSlotSplash build() { return new GMAdSlotSplash(); }
    }
}
