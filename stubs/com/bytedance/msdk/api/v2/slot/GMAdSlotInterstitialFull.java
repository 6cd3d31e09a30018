package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the GroMore SDK: the slot of a full-screen interstitial.
 */
public class GMAdSlotInterstitialFull extends GMAdSlotBase {

    public static class Builder extends GMAdSlotBase.Builder<Builder, GMAdSlotInterstitialFull> {
        public Builder() {
            super(new GMAdSlotInterstitialFull());
        }
    }
}
