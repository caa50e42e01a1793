// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): an ad request.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String mCodeId;
    float mExpressWidth;
    float mExpressHeight;
    int mRewardAmount;
    String mRewardName;

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            mSlot.mExpressWidth = width;
            mSlot.mExpressHeight = height;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            mSlot.mRewardAmount = amount;
            return this;
        }

        public Builder setRewardName(String name) {
            mSlot.mRewardName = name;
            return this;
        }

        /**
         * Ad count is dropped here, and each express load gives exactly one ad.
         */
        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setMediaExtra(String extra) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
