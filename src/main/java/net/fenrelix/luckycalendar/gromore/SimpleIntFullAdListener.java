/*
 * Implements GMInterstitialFullAdListener with every callback empty, so callers subclass it and
 * override only the full-screen interstitial events they need; events left alone do nothing.
 */
package net.fenrelix.luckycalendar.gromore;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;

/**
 * 插屏（全屏）回调，按需重写
 */
public class SimpleIntFullAdListener implements GMInterstitialFullAdListener {

    @Override
    public void onInterstitialFullShow() {
    }

    @Override
    public void onInterstitialFullShowFail(AdError adError) {
    }

    @Override
    public void onInterstitialFullClick() {
    }

    @Override
    public void onInterstitialFullClosed() {
    }

    @Override
    public void onSkippedVideo() {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoError() {
    }
}
