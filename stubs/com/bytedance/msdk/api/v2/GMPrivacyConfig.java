package com.bytedance.msdk.api.v2;

/**
 * Stand-in for the GroMore SDK: what the app lets the SDK read.
 */
public interface GMPrivacyConfig {
    String getMacAddress();

    boolean isCanUsePhoneState();
}
