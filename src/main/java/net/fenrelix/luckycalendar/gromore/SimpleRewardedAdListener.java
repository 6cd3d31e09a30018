/*
 * Implements GMRewardedAdListener with empty callbacks so subclasses override only what they need,
 * and adds onRewardUploaded, a hook outside the SDK interface for the result of reporting a reward
 * to the server per scene. QtManager.showRv drives this same listener from its own SDK, passing an
 * empty RewardItem on reward.
 */
package net.fenrelix.luckycalendar.gromore;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;

/**
 * 激励视频回调，按需重写
 */
public class SimpleRewardedAdListener implements GMRewardedAdListener {

    @Override
    public void onRewardedAdShow() {
    }

    @Override
    public void onRewardedAdShowFail(AdError adError) {
    }

    @Override
    public void onRewardClick() {
    }

    @Override
    public void onRewardedAdClosed() {
    }

    @Override
    public void onRewardVerify(RewardItem rewardItem) {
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

    /**
     * 奖励上报服务端的结果
     */
    public void onRewardUploaded(RewardItem rewardItem, String scene, boolean success) {
    }
}
