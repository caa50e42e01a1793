// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): reward video request.
package com.bytedance.msdk.api.v2.slot;

import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotBaiduOption;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;

public class GMAdSlotRewardVideo {
    public static class Builder {
        public Builder setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) { return this; }
        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) { return this; }
        public Builder setMuted(boolean muted) { return this; }
        public Builder setOrientation(int orientation) { return this; }
        /**
         * Reward amount and name are dropped here; the SDK passes them on.
         */
        public Builder setRewardAmount(int amount) { return this; }
        public Builder setRewardName(String name) { return this; }
        public Builder setUseSurfaceView(boolean use) { return this; }
        public Builder setUserID(String userId) { return this; }
        public Builder setVolume(float volume) { return this; }
        public GMAdSlotRewardVideo build() { return new GMAdSlotRewardVideo(); }
    }
}
