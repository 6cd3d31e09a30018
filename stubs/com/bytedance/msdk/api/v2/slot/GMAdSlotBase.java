package com.bytedance.msdk.api.v2.slot;

import java.util.Map;

/**
 * Stand-in for the GroMore SDK: what a load asks for. The stand-in reads the image size and the
 * ad count; the other settings are accepted and left unused.
 */
public class GMAdSlotBase {
    int mImgAcceptedWidth;
    int mImgAcceptedHeight;
    int mAdCount = 1;

    public int getImgAcceptedWidth() {
        return mImgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return mImgAcceptedHeight;
    }

    public int getAdCount() {
        return mAdCount;
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B, S>, S extends GMAdSlotBase> {
        private final S mSlot;

        protected Builder(S slot) {
            mSlot = slot;
        }

        public B setGMAdSlotBaiduOption(GMAdOptionUtil.Option option) {
            return (B) this;
        }

        public B setGMAdSlotGDTOption(GMAdOptionUtil.Option option) {
            return (B) this;
        }

        public B setAdmobNativeAdOptions(GMAdOptionUtil.Option option) {
            return (B) this;
        }

        public B setAdStyleType(int type) {
            return (B) this;
        }

        public B setDownloadType(int type) {
            return (B) this;
        }

        public B setMuted(boolean muted) {
            return (B) this;
        }

        public B setVolume(float volume) {
            return (B) this;
        }

        public B setUserID(String userId) {
            return (B) this;
        }

        public B setCustomData(Map<String, String> customData) {
            return (B) this;
        }

        public B setRewardName(String rewardName) {
            return (B) this;
        }

        public B setRewardAmount(int rewardAmount) {
            return (B) this;
        }

        public B setUseSurfaceView(boolean use) {
            return (B) this;
        }

        public B setOrientation(int orientation) {
            return (B) this;
        }

        public B setImageAdSize(int width, int height) {
            mSlot.mImgAcceptedWidth = width;
            mSlot.mImgAcceptedHeight = height;
            return (B) this;
        }

        public B setAdCount(int count) {
            mSlot.mAdCount = count;
            return (B) this;
        }

        public S build() {
            return mSlot;
        }
    }
}
