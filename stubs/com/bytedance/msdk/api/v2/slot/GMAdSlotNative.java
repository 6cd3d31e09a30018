package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the GroMore SDK: the slot of native express ads.
 */
public class GMAdSlotNative extends GMAdSlotBase {

    public static class Builder extends GMAdSlotBase.Builder<Builder, GMAdSlotNative> {
        public Builder() {
            super(new GMAdSlotNative());
        }
    }
}
