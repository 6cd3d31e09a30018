package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

/**
 * Stand-in for the GroMore SDK: a full-screen interstitial. Its show reports the show and the
 * completed video at once.
 */
public class GMInterstitialFullAd extends TTLoadBase {
    private GMInterstitialFullAdListener mListener;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotInterstitialFull adSlot, GMInterstitialFullAdLoadCallback callback) {
        // The stand-in has the video with the ad, so the cache is reported before the load
        answerLoad(() -> {
            callback.onInterstitialFullCached();
            callback.onInterstitialFullAdLoad();
        }, callback::onInterstitialFullLoadFail);
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        mListener = listener;
    }

    public void showAd(Activity activity) {
        GMInterstitialFullAdListener listener = mListener;
        showPlaceholder(activity, () -> {
            listener.onInterstitialFullShow();
            listener.onVideoComplete();
        }, listener::onInterstitialFullClick, listener::onInterstitialFullClosed);
    }
}
