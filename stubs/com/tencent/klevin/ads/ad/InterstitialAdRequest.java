// Stand-in for the Klevin interstitial ad request.
package com.tencent.klevin.ads.ad;

public class InterstitialAdRequest {

    public static class Builder {
        public Builder setPosId(long posId) {
            // The position id is ignored here.
            return this;
        }

        public InterstitialAdRequest build() {
            return new InterstitialAdRequest();
        }
    }
}
