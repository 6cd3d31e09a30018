package net.fenrelix.luckycalendar.gromore;

import android.app.Activity;

import com.blankj.utilcode.util.LogUtils;
import com.bytedance.msdk.api.reward.RewardItem;

import java.util.HashMap;
import java.util.Map;

import cn.lotks.bridge.LotAdSdk;
import net.fenrelix.core.R;

/**
 * 趣头条激励视频管理类. Its SDK plays the video in LotAdVideoView, which init registers. One
 * reward video is kept; it is ready until it is shown.
 */
public class QtManager {

    static final String TAG = "TTMediationSDK.Qtt";

    /**
     * Read once when the class loads; later config changes don't reach it.
     */
    public static final String QT_RV_DEFAULT = GroMoreManager.getStringFromConfig("QT_RV_DEFAULT", R.string.QT_RV_DEFAULT, "8510393"); // 激励id

    static boolean sInit;
    static boolean isLoading;
    static LotAdSdk.RewardVideoAd mRewardVideoAd;

    /**
     * Registers the player once, then starts loading a reward video.
     */
    public static void init(Activity activity) {
        // The SDK is set up only once per process, but every call still asks for a video.
        if (!sInit) {
            LotAdSdk.init(activity.getApplicationContext(), LotAdVideoView.class);
            sInit = true;
        }
        startLoadRv(activity);
    }

    /**
     * Does nothing while a load runs or a loaded video is ready.
     */
    public static void startLoadRv(Activity activity) {
        // A shown video is no longer ready, so the next call loads a new one.
        if (isLoading || canShowRv()) {
            return;
        }
        isLoading = true;
        LotAdSdk.loadRewardVideo(activity, getSlotId(), new LotAdSdk.LoadListener() {
            @Override
            public void onAdLoaded(LotAdSdk.RewardVideoAd ad) {
                LogUtils.d(TAG, "onAdLoaded: " + ad.getEcpm());
                // Both callbacks clear the flag, so after a failed load the next call can try
                // again.
                isLoading = false;
                // Replaces the previous video, which is dropped.
                mRewardVideoAd = ad;
            }

            @Override
            public void onAdFailed(String msg) {
                LogUtils.d(TAG, "onAdFailed: " + msg);
                isLoading = false;
            }
        });
    }

    public static boolean canShowRv() {
        return mRewardVideoAd != null && mRewardVideoAd.isReady();
    }

    /**
     * The eCPM of the last loaded video, 0 when there is none.
     */
    public static int getEcpm() {
        // Stays the shown video's eCPM until a new one loads.
        return mRewardVideoAd != null ? mRewardVideoAd.getEcpm() : 0;
    }

    public static String getSlotId() {
        return QT_RV_DEFAULT;
    }

    /**
     * Tracking params with the keys of GroMoreManager.getAdsParams; the platform id is 1001.
     */
    public static Map<String, Object> getDefaultQttAdsParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("adNetworkPlatformId", 1001);
        params.put("adNetworkRitId", getSlotId());
        // The eCPM goes as a string, e.g. "0" when no video is loaded.
        params.put("v", String.valueOf(getEcpm()));
        return params;
    }

    /**
     * Plays the loaded video; callers check canShowRv first.
     */
    public static void showRv(Activity activity, SimpleRewardedAdListener listener) {
        // Throws NullPointerException when nothing was loaded.
        mRewardVideoAd.show(activity, new LotAdSdk.InteractionListener() {
            @Override
            public void onAdShow() {
                listener.onRewardedAdShow();
            }

            @Override
            public void onAdClick() {
                listener.onRewardClick();
            }

            @Override
            public void onAdClose() {
                listener.onRewardedAdClosed();
            }

            @Override
            public void onSkippedVideo() {
                listener.onSkippedVideo();
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoComplete();
            }

            @Override
            public void onVideoError() {
                listener.onVideoError();
            }

            @Override
            public void onReward() {
                // QTT gives no reward data, so an empty RewardItem is passed; onRewardedAdShowFail
                // is never called from here.
                listener.onRewardVerify(new RewardItem());
            }
        });
    }
}
