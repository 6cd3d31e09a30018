package cn.lotks.bridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.lotks.bridge.view.AbsTrdPlayerProxyView;

/**
 * Stand-in for the second reward network's SDK (cn.lotks, which no registry serves): no network.
 * A reward video load answers on the main looper; a show plays the ad's video full screen in a
 * new instance of the player class the app registered, and the player's events drive the ad's
 * callbacks.
 */
public class LotAdSdk {
    private static Class<? extends AbsTrdPlayerProxyView> sPlayerClass;
    private static int sEcpm;

    public static void init(Context context, Class<? extends AbsTrdPlayerProxyView> playerClass) {
        sPlayerClass = playerClass;
    }

    /**
     * Only a test's own call sets the bid of the videos loaded after it; it is 0 otherwise.
     */
    public static void setEcpm(int ecpm) {
        sEcpm = ecpm;
    }

    public static void loadRewardVideo(Context context, String slotId, LoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sPlayerClass == null) {
                listener.onAdFailed("sdk not initialized");
                return;
            }
            listener.onAdLoaded(new RewardVideoAd(slotId, sEcpm));
        });
    }

    public interface LoadListener {
        void onAdLoaded(RewardVideoAd ad);

        void onAdFailed(String msg);
    }

    public interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onSkippedVideo();

        void onVideoComplete();

        void onVideoError();

        void onReward();
    }

    public static class RewardVideoAd {
        private final String mSlotId;
        private final int mEcpm;
        private boolean mReady = true;
        private boolean mCompleted;

        RewardVideoAd(String slotId, int ecpm) {
            mSlotId = slotId;
            mEcpm = ecpm;
        }

        public int getEcpm() {
            return mEcpm;
        }

        public boolean isReady() {
            return mReady;
        }

        /**
         * A click on the video reports the click; the close control stops it and reports a skip
         * when the video had not completed.
         */
        public void show(Activity activity, InteractionListener listener) {
            mReady = false;
            AbsTrdPlayerProxyView player;
            try {
                player = sPlayerClass.getConstructor(Context.class).newInstance(activity);
            } catch (ReflectiveOperationException e) {
                listener.onVideoError();
                return;
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            FrameLayout overlay = new FrameLayout(activity);
            overlay.setOnClickListener(v -> listener.onAdClick());
            overlay.addView(player, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            TextView close = new TextView(activity);
            close.setText("Close");
            close.setTextColor(Color.WHITE);
            close.setPadding(24, 12, 24, 12);
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFF1565C0));
            states.addState(new int[0], new ColorDrawable(0xFF424242));
            close.setBackground(states);
            close.setOnClickListener(v -> {
                player.stopPlayback();
                player.recycle();
                content.removeView(overlay);
                if (!mCompleted) {
                    listener.onSkippedVideo();
                }
                listener.onAdClose();
            });
            overlay.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            player.setVideoPath("lotks://" + mSlotId + "/reward.mp4");
            player.setTrdPlayerViewEventListener(new AbsTrdPlayerProxyView.TrdPlayerViewEventListener() {
                @Override
                public void onStartsPlayback(AbsTrdPlayerProxyView view, Bundle extra) {
                    listener.onAdShow();
                }

                @Override
                public void onStopPlayback(AbsTrdPlayerProxyView view, Bundle extra) {
                }

                @Override
                public void onMediaRenderingStart(AbsTrdPlayerProxyView view, Bundle extra) {
                }

                @Override
                public void onMediaRenderingStop(AbsTrdPlayerProxyView view, Bundle extra) {
                }

                @Override
                public void onCompletePlayback(AbsTrdPlayerProxyView view, Bundle extra) {
                    mCompleted = true;
                    listener.onVideoComplete();
                    listener.onReward();
                }

                @Override
                public void onErrorPlayback(AbsTrdPlayerProxyView view, String code, Bundle extra) {
                    listener.onVideoError();
                }
            });
            content.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            player.startPlayback();
        }
    }
}
