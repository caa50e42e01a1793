// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): v1 Baidu options.
package com.bytedance.msdk.api;

public class BaiduExtraOptions {
    public static class Builder {
        public Builder setCacheVideoOnlyWifi(boolean onlyWifi) { return this; }
        public Builder setGDTExtraOption(int policy) { return this; }
        public BaiduExtraOptions build() { return new BaiduExtraOptions(); }
    }
}
