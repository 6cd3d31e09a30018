/*
 * Only the error and info listeners are kept, and of the info callbacks only prepared, render
 * start, the two seek calls and completion are ever raised; the buffering, video size, audio focus
 * and play data reports of a player that decodes media never come, and volume, mute and audio
 * focus reach only the text of QkmGetSdkReport.
 */
package com.qukan.media.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.qukan.media.player.utils.IQkmPlayer;

/**
 * Stand-in for the Qukan media player (a renderer): a black view that decodes nothing. It holds
 * the path and the settings (looping is not played), and plays a video of DURATION_MS on the main looper's clock: the
 * position runs while playing, and the end reports onCompletion.
 */
public class QkmPlayerView extends View {
    public static final long DURATION_MS = 15000L;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCompletion = this::complete;
    private IQkmPlayer.OnErrorListener mOnErrorListener;
    private IQkmPlayer.OnInfoListener mOnInfoListener;
    private String mPath;
    private int mVolume;
    private boolean mMute;
    private boolean mLoop;
    private boolean mAutoAudioFocus;
    private boolean mAudioFocus;
    private long mPosition;
    // 开始播放时的时钟，未播放时为 -1
    private long mStartedAt = -1L;

    public QkmPlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * The flag, like the aspect ratio below, is ignored, as there is no decoded picture for either
     * to act on.
     */
    public QkmPlayerView QkmEnableMediaCodec(boolean enable) {
        return this;
    }

    public QkmPlayerView QkmSetAspectRatio(IQkmPlayer.AspectRatio aspectRatio) {
        return this;
    }

    public QkmPlayerView QkmSetLoop(boolean loop) {
        mLoop = loop;
        return this;
    }

    public QkmPlayerView QkmSetVolume(int volume) {
        mVolume = volume;
        return this;
    }

    public void QkmInitPlayer() {
    }

    public void setOnErrorListener(IQkmPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * The stand-in has no video surface to click, so it never reports a render click.
     */
    public void setOnRenderClickListener(IQkmPlayer.OnRenderClickListener listener) {
    }

    public void setOnInfoListener(IQkmPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void QkmPreload(String path, int preloadMs, long position) {
        mPath = path;
        mPosition = position;
    }

    /**
     * Without a preloaded path there is nothing to play, which is reported as an error.
     */
    public void QkmStart() {
        if (TextUtils.isEmpty(mPath)) {
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(-1);
            }
            return;
        }
        if (mOnInfoListener != null) {
            mOnInfoListener.onPrepared();
        }
        play();
        if (mOnInfoListener != null) {
            mOnInfoListener.onRenderStart();
        }
    }

    private void play() {
        mStartedAt = SystemClock.uptimeMillis();
        mHandler.postDelayed(mCompletion, DURATION_MS - mPosition);
    }

    private void hold() {
        mPosition = QkmGetCurrentPos();
        mStartedAt = -1L;
        mHandler.removeCallbacks(mCompletion);
    }

    private void complete() {
        mStartedAt = -1L;
        mPosition = DURATION_MS;
        if (mOnInfoListener != null) {
            mOnInfoListener.onCompletion(true, 0);
        }
    }

    public boolean QkmIsPlaying() {
        return mStartedAt >= 0;
    }

    public long QkmGetCurrentPos() {
        if (mStartedAt < 0) {
            return mPosition;
        }
        return Math.min(DURATION_MS, mPosition + SystemClock.uptimeMillis() - mStartedAt);
    }

    public long QkmGetDuration() {
        return mPath == null ? 0L : DURATION_MS;
    }

    public void QkmPause() {
        hold();
    }

    public void QkmResume() {
        if (!QkmIsPlaying() && mPath != null) {
            play();
        }
    }

    public void QkmSeekTo(long position) {
        boolean playing = QkmIsPlaying();
        hold();
        if (mOnInfoListener != null) {
            mOnInfoListener.onSeekStart((int) position);
        }
        mPosition = Math.max(0L, Math.min(DURATION_MS, position));
        if (playing) {
            play();
        }
        if (mOnInfoListener != null) {
            mOnInfoListener.onSeekLoadComplete((int) mPosition);
        }
    }

    public void QkmReset() {
        hold();
        mPath = null;
        mPosition = 0L;
    }

    public void QkmDestroy() {
        QkmReset();
        mOnErrorListener = null;
        mOnInfoListener = null;
    }

    public void QkmSetAutoAudioFocus(boolean autoAudioFocus) {
        mAutoAudioFocus = autoAudioFocus;
    }

    public boolean QkmGetIsAutoAudioFocus() {
        return mAutoAudioFocus;
    }

    public void QkmRequestAudioFocus() {
        mAudioFocus = true;
    }

    public void QkmReleaseAudioFocus() {
        mAudioFocus = false;
    }

    public void QkmMute() {
        mMute = true;
    }

    public void QkmUnMute() {
        mMute = false;
    }

    public QkmPlayData getPlayDat() {
        return new QkmPlayData(mPath, QkmGetDuration(), QkmGetCurrentPos());
    }

    public String QkmGetSdkReport() {
        return "path=" + mPath + ", volume=" + mVolume + ", mute=" + mMute + ", loop=" + mLoop
                + ", autoAudioFocus=" + mAutoAudioFocus + ", audioFocus=" + mAudioFocus;
    }
}
