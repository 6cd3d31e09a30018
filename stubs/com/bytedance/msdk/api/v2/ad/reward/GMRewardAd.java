package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

/**
 * Stand-in for the GroMore SDK: a reward video. Its show plays nothing: it reports the show, the
 * completed video and the verified reward at once.
 */
public class GMRewardAd extends TTLoadBase {
    private GMRewardedAdListener mListener;

    public GMRewardAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, GMRewardedAdLoadCallback callback) {
        // The stand-in has the video with the ad, so the cache is reported before the load
        answerLoad(() -> {
            callback.onRewardVideoCached();
            callback.onRewardVideoAdLoad();
        }, callback::onRewardVideoLoadFail);
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        mListener = listener;
    }

    public void showRewardAd(Activity activity) {
        GMRewardedAdListener listener = mListener;
        showPlaceholder(activity, () -> {
            listener.onRewardedAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(new RewardItem());
        }, listener::onRewardClick, listener::onRewardedAdClosed);
    }
}
