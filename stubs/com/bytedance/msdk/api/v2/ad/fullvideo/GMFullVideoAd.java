package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;

import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

/**
 * Stand-in for the GroMore SDK: a full-screen video. Its show reports the show and the completed
 * video at once.
 */
public class GMFullVideoAd extends TTLoadBase {
    private GMFullVideoAdListener mListener;

    public GMFullVideoAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotFullVideo adSlot, GMFullVideoAdLoadCallback callback) {
        // The stand-in has the video with the ad, so the cache is reported before the load
        answerLoad(() -> {
            callback.onFullVideoCached();
            callback.onFullVideoAdLoad();
        }, callback::onFullVideoLoadFail);
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        mListener = listener;
    }

    public void showFullAd(Activity activity) {
        GMFullVideoAdListener listener = mListener;
        showPlaceholder(activity, () -> {
            listener.onFullVideoAdShow();
            listener.onVideoComplete();
        }, listener::onFullVideoAdClick, listener::onFullVideoAdClosed);
    }
}
