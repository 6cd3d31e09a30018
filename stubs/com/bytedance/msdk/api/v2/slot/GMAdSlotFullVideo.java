package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the GroMore SDK: the slot of a full-screen video.
 */
public class GMAdSlotFullVideo extends GMAdSlotBase {

    public static class Builder extends GMAdSlotBase.Builder<Builder, GMAdSlotFullVideo> {
        public Builder() {
            super(new GMAdSlotFullVideo());
        }
    }
}
