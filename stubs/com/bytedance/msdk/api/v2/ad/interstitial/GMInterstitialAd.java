/*
 * A load answers through the shared load path, and showAd reports only to the listener set last
 * before it, through the shared placeholder.
 */
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

/**
 * Stand-in for the GroMore SDK: an interstitial. A show on a finishing activity fails.
 */
public class GMInterstitialAd extends TTLoadBase {
    private GMInterstitialAdListener mListener;

    public GMInterstitialAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotInterstitial adSlot, GMInterstitialAdLoadCallback callback) {
        answerLoad(callback::onInterstitialLoad, callback::onInterstitialLoadFail);
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        mListener = listener;
    }

    public void showAd(Activity activity) {
        GMInterstitialAdListener listener = mListener;
        if (activity.isFinishing()) {
            listener.onInterstitialShowFail(new AdError(40001, "activity is finishing"));
            return;
        }
        showPlaceholder(activity, listener::onInterstitialShow, listener::onInterstitialAdClick, listener::onInterstitialClosed);
    }
}
