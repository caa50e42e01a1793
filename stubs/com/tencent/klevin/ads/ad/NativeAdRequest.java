// Stand-in for the Klevin native ad request: the position id and count shape the filled ads.
package com.tencent.klevin.ads.ad;

public class NativeAdRequest {
    long posId;
    int adCount = 1;

    public static class Builder {
        private final NativeAdRequest request = new NativeAdRequest();

        public Builder setPosId(long posId) {
            request.posId = posId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            request.adCount = adCount;
            return this;
        }

        public NativeAdRequest build() {
            return request;
        }
    }
}
