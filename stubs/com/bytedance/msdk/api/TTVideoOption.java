// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): v1 video options.
package com.bytedance.msdk.api;

public class TTVideoOption {
    public static class Builder {
        public Builder setAdmobAppVolume(float volume) { return this; }
        public Builder setBaiduExtraOption(BaiduExtraOptions option) { return this; }
        public Builder setGDTExtraOption(GDTExtraOption option) { return this; }
        public Builder setMuted(boolean muted) { return this; }
        /**
         * Settings are dropped, so the built option is empty.
         */
        public TTVideoOption build() { return new TTVideoOption(); }
    }
}
