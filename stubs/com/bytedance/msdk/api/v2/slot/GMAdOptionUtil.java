package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the GroMore SDK: per-network slot options, which the stand-in does not use.
 */
public class GMAdOptionUtil {

    public static Option getGMAdSlotBaiduOption() {
        return new Option();
    }

    public static Option getGMAdSlotGDTOption() {
        return new Option();
    }

    public static Option getAdmobNativeAdOptions() {
        return new Option();
    }

    public static class Option {
        public Option setGDTAutoPlayMuted(boolean muted) {
            return this;
        }

        public Option build() {
            return this;
        }
    }
}
