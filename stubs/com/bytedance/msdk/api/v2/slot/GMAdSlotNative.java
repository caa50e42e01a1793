// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): native ad request; keeps the count and size the ads are made with.
package com.bytedance.msdk.api.v2.slot;

import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;

public class GMAdSlotNative {
    private int adCount = 1;
    private int width;
    private int height;

    public int getAdCount() {
        return adCount;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static class Builder {
        private final GMAdSlotNative slot = new GMAdSlotNative();

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        /**
         * Style type and GDT option are dropped here; the SDK keeps them.
         */
        public Builder setAdStyleType(int type) { return this; }
        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) { return this; }

        public GMAdSlotNative build() {
            return slot;
        }
    }
}
