/*
 * Implements GMInterstitialAdListener with every callback empty, so a subclass overrides only the
 * interstitial events it needs and the rest do nothing.
 */
package net.fenrelix.luckycalendar.gromore;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;

/**
 * 插屏回调，按需重写
 */
public class SimpleIntAdListener implements GMInterstitialAdListener {

    @Override
    public void onInterstitialShow() {
    }

    @Override
    public void onInterstitialShowFail(AdError adError) {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onInterstitialAdClick() {
    }

    @Override
    public void onInterstitialClosed() {
    }

    @Override
    public void onAdLeftApplication() {
    }
}
