package com.bytedance.msdk.api.v2.ad.interstitial;

import com.bytedance.msdk.api.AdError;

/**
 * Stand-in for the GroMore SDK: what a shown interstitial reports.
 */
public interface GMInterstitialAdListener {
    void onInterstitialShow();

    void onInterstitialShowFail(AdError adError);

    void onAdOpened();

    void onInterstitialAdClick();

    void onInterstitialClosed();

    void onAdLeftApplication();
}
