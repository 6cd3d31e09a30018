package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the GroMore SDK: the slot of a reward video.
 */
public class GMAdSlotRewardVideo extends GMAdSlotBase {

    public static class Builder extends GMAdSlotBase.Builder<Builder, GMAdSlotRewardVideo> {
        public Builder() {
            super(new GMAdSlotRewardVideo());
        }
    }
}
