/*
 * Adapts a QkmPlayerView to the AbsTrdPlayerProxyView contract. The init override builds the
 * player, wires its error and info callbacks and adds it as a full-size child. The proxy methods
 * forward play, pause, seek, volume and queries to that player, and player events are relayed to
 * the listener set through setTrdPlayerViewEventListener. A path must be set with setVideoPath
 * before startPlayback plays anything, and stopPlayback saves the position so the next start
 * resumes from it. After recycle the player reference is null, so player calls are skipped and
 * queries return 0, false or null.
 */
package net.fenrelix.luckycalendar.gromore;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cn.lotks.bridge.view.AbsTrdPlayerProxyView;

import com.qukan.media.player.QkmPlayData;
import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;

public class LotAdVideoView extends AbsTrdPlayerProxyView {
    public static String TAG = "LotAdVideoView";
    /**
     * Every use of this container and of mSeekBar checks for null first, so the view works without
     * any progress UI.
     */
    LinearLayout mLlBottomContainer;
    QkmPlayerView qkmPlayerView;
    /**
     * This is set only through setTrdPlayerViewEventListener, which ignores null, so once set it
     * cannot be cleared from here.
     */
    AbsTrdPlayerProxyView.TrdPlayerViewEventListener trdPlayerViewEventListener;
    private String mPath;
    /**
     * The player's long duration is narrowed to int so it can serve as the seek bar maximum.
     */
    private int mVideoDuration;
    SeekBar mSeekBar;
    // 当前播放的进度
    private long mCurrentLocation = 0L;

    /**
     * These are the command names evaluateCommand recognises; each maps to one player call, except
     * QkmSetVerion, which is only logged as unsupported.
     */
    public static final String QKM_SET_AUTO_AUDIO_FOCUS = "QKM_SET_AUTO_AUDIO_FOCUS";
    public static final String QKM_GET_IS_AUTO_AUDIO_FOCUS = "QKM_GET_IS_AUTO_AUDIO_FOCUS";
    public static final String QKM_REQUEST_AUDIO_FOCUS = "QKM_REQUEST_AUDIO_FOCUS";
    public static final String QKM_RELEASE_AUDIO_FOCUS = "QKM_RELEASE_AUDIO_FOCUS";
    public static final String QKM_MUTE = "QKM_MUTE";
    public static final String QKM_UNMUTE = "QKM_UNMUTE";
    public static final String QkmSetVerion = "QkmSetVerion";
    public static final String QKM_GET_PLAY_DATA = "QKM_GET_PLAY_DATA";
    public static final String QKM_GET_SDK_REPORT = "QKM_GET_SDK_REPORT";

    public LotAdVideoView(@NonNull Context context) {
        super(context);
    }

    public LotAdVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LotAdVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(@NonNull Context context) {
        initVideoView(context);
    }

    private void initVideoView(@NonNull Context context) {
        qkmPlayerView = new QkmPlayerView(context);
        // Settings are chained and finished by QkmInitPlayer: MediaCodec off, fill-parent aspect
        // ratio, no looping and volume 50.
        qkmPlayerView.QkmEnableMediaCodec(false)
                .QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT)
                .QkmSetLoop(false)
                .QkmSetVolume(50)
                .QkmInitPlayer();
        // Player error codes reach the listener as decimal strings; for example, code 3 becomes
        // "3".
        qkmPlayerView.setOnErrorListener(new IQkmPlayer.OnErrorListener() {
            @Override
            public void onError(int i) {
                if (trdPlayerViewEventListener != null) {
                    trdPlayerViewEventListener.onErrorPlayback(LotAdVideoView.this, i + "", new Bundle());
                }
            }
        });
        qkmPlayerView.setOnRenderClickListener(new IQkmPlayer.OnRenderClickListener() {
            @Override
            public void onRenderClick() {

            }
        });
        qkmPlayerView.setOnInfoListener(new IQkmPlayer.OnInfoListener() {
            @Override
            public void onAudioFocusChanged(int i) {
            }

            @Override
            public void onInfo(int i) {
                Log.d(TAG, "onInfo: " + i);
            }

            @Override
            public void onPrepared() {
                Log.d(TAG, "onPrepared: ");
                if (trdPlayerViewEventListener != null) {
                    trdPlayerViewEventListener.onMediaRenderingStop(LotAdVideoView.this, new Bundle());
                }
                // The duration is read both here and at render start, so the seek bar maximum is
                // set by whichever of the two events arrives first.
                mVideoDuration = (int) qkmPlayerView.QkmGetDuration();
                if (mSeekBar != null) {
                    mSeekBar.setMax(mVideoDuration);
                }
            }

            @Override
            public void onRenderStart() {
                Log.d(TAG, "onRenderStart: ");
                if (trdPlayerViewEventListener != null) {
                    trdPlayerViewEventListener.onMediaRenderingStart(LotAdVideoView.this, new Bundle());
                }
                // Reading the duration again here covers a duration that was not yet known when
                // the player reported it was prepared.
                mVideoDuration = (int) qkmPlayerView.QkmGetDuration();
                if (mSeekBar != null) {
                    mSeekBar.setMax(mVideoDuration);
                    setBackgroundProgress();
                }

            }

            @Override
            public void onBufferingStart(int i) {
                Log.d(TAG, "onBufferingStart: " + i);

            }

            @Override
            public void onBufferingEnd(int i) {
                Log.d(TAG, "onBufferingEnd: " + i);

            }

            @Override
            public void onSeekStart(int i) {
                Log.d(TAG, "onSeekStart: " + i);
                cancelProgressDis();

            }

            @Override
            public void onSeekLoadComplete(int i) {
                setBackgroundProgress();
                Log.d(TAG, "onSeekLoadComplete: " + i);
            }

            @Override
            public void onBufferingUpdate(int percent) {
                Log.d(TAG, "onBufferingUpdate: " + percent);

                // With a maximum of 30000 and 40 percent this gives 30000 * 40 / 100 = 12000;
                // multiplying before dividing keeps small percentages from rounding down to 0.
                if (mSeekBar != null) {
                    // The buffering percentage is scaled to the maximum, which is the duration.
                    mSeekBar.setSecondaryProgress(mSeekBar.getMax() * percent / 100);

                }
            }

            @Override
            public void onCompletion(boolean isPlayCompletion, int i) {
                Log.d(TAG, "onCompletion: " + isPlayCompletion + "," + i);
                if (trdPlayerViewEventListener != null) {
                    trdPlayerViewEventListener.onCompletePlayback(LotAdVideoView.this, new Bundle());
                }
                cancelProgressDis();
                // On completion the bar is filled to its maximum, whatever position was last
                // shown.
                if (mSeekBar != null) {
                    mSeekBar.setProgress(mSeekBar.getMax());
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int i2, int i3) {
                Log.d(TAG, "onVideoSizeChanged: width=" + width + ",height=" + height + ",i2=" + i2 + ",i3=" + i3);
            }

            @Override
            public void onReportPlayData(QkmPlayData qkmPlayData) {
                Log.d(TAG, "onReportPlayData: " + qkmPlayData.toString());
            }

            @Override
            public void onReplay(boolean b) {
                Log.d(TAG, "onReplay: " + b);

            }
        });
        // The player fills this view and is made non-focusable, so it does not take key focus.
        addView(qkmPlayerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        qkmPlayerView.setFocusable(false);
    }

    @Override
    public void startPlayback() {
        // QkmPreload receives the position saved by stopPlayback, so a restart resumes there;
        // without a path nothing plays, yet the listener is still told that playback started.
        if (qkmPlayerView != null && !TextUtils.isEmpty(mPath)) {
            qkmPlayerView.QkmPreload(mPath, 200, mCurrentLocation);
            qkmPlayerView.QkmStart();
        }
        if (trdPlayerViewEventListener != null) {
            trdPlayerViewEventListener.onStartsPlayback(this, new Bundle());
        }
    }

    @Override
    public void stopPlayback() {
        // The position is read before QkmReset, so it is saved before the reset; any Throwable
        // from the player or the listener is printed and swallowed.
        try {
            if (qkmPlayerView != null) {
                mCurrentLocation = qkmPlayerView.QkmGetCurrentPos();
                qkmPlayerView.QkmReset();
            }
            if (trdPlayerViewEventListener != null) {
                trdPlayerViewEventListener.onStopPlayback(this, new Bundle());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * This replaces the volume of 50 set in initVideoView.
     */
    @Override
    public void setVolume(int volume) {
        if (qkmPlayerView != null) {
            qkmPlayerView.QkmSetVolume(volume);
        }

    }

    @Override
    public void seekTo(long l) {
        if (qkmPlayerView != null) {
            qkmPlayerView.QkmSeekTo(l);
        }
    }

    @Override
    public void recycle() {
        // The reference is cleared after QkmDestroy, so later calls see a null player and skip
        // their player work.
        if (qkmPlayerView != null) {
            qkmPlayerView.QkmDestroy();
            qkmPlayerView = null;
        }
    }

    /**
     * The same path keeps the saved position, so stopping and restarting one video resumes it.
     */
    @Override
    public void setVideoPath(String path) {
        // A different video starts from the beginning.
        if (!TextUtils.equals(mPath, path)) {
            mCurrentLocation = 0L;
        }
        this.mPath = path;
    }

    @Override
    public void setTrdPlayerViewEventListener(AbsTrdPlayerProxyView.TrdPlayerViewEventListener trdPlayerViewEventListener) {
        if (trdPlayerViewEventListener == null) {
            return;
        }
        this.trdPlayerViewEventListener = trdPlayerViewEventListener;
    }

    @Override
    public void pause() {
        if (qkmPlayerView != null) {
            qkmPlayerView.QkmPause();
        }
    }

    @Override
    public void resume() {
        if (qkmPlayerView != null) {
            qkmPlayerView.QkmResume();
        }
    }

    @Override
    public boolean isPlaying() {
        // Queries report false or 0 when there is no player, for example after recycle.
        return qkmPlayerView != null && qkmPlayerView.QkmIsPlaying();
    }

    @Override
    public long getDuration() {
        if (qkmPlayerView != null) {
            return qkmPlayerView.QkmGetDuration();
        }
        return 0L;
    }

    @Override
    public long getCurrentPosition() {
        if (qkmPlayerView != null) {
            return qkmPlayerView.QkmGetCurrentPos();
        }
        return 0L;
    }

    @Override
    public boolean toggleProgressController(boolean b) {
        // Shows or hides the bottom container when it exists, and reports true in every case.
        if (mLlBottomContainer != null) {
            if (b) {
                mLlBottomContainer.setVisibility(VISIBLE);
            } else {
                mLlBottomContainer.setVisibility(GONE);
            }
        }
        return true;
    }

    @Override
    public Object evaluateCommand(String command, Object... args) {
        // Empty or unknown commands return null. Getter commands return their value only while the
        // player exists, and all other commands act and then return null.
        if (TextUtils.isEmpty(command)) {
            return null;
        }
        if (QKM_SET_AUTO_AUDIO_FOCUS.equals(command)) {
            if (qkmPlayerView != null) {

                // QKM_SET_AUTO_AUDIO_FOCUS needs a Boolean as its first argument; a missing or
                // non-Boolean argument is logged and the command is ignored.
                if (args == null || args.length <= 0) {
                    Log.e(TAG, "QKM_SET_AUTO_AUDIO_FOCUS  error,the array is null");
                    return null;
                }

                if (args[0] == null || !(args[0] instanceof Boolean)) {
                    Log.e(TAG, "QKM_SET_AUTO_AUDIO_FOCUS  error,the first bit of the array is not boolean");
                    return null;
                }

                qkmPlayerView.QkmSetAutoAudioFocus((Boolean) args[0]);
            }
        } else if (QKM_GET_IS_AUTO_AUDIO_FOCUS.equals(command)) {
            if (qkmPlayerView != null) {
                return qkmPlayerView.QkmGetIsAutoAudioFocus();
            }

        } else if (QKM_REQUEST_AUDIO_FOCUS.equals(command)) {
            if (qkmPlayerView != null) {
                qkmPlayerView.QkmRequestAudioFocus();
            }

        } else if (QKM_RELEASE_AUDIO_FOCUS.equals(command)) {
            if (qkmPlayerView != null) {
                qkmPlayerView.QkmReleaseAudioFocus();
            }

        } else if (QKM_MUTE.equals(command)) {
            if (qkmPlayerView != null) {
                qkmPlayerView.QkmMute();
            }

        } else if (QKM_UNMUTE.equals(command)) {
            if (qkmPlayerView != null) {
                qkmPlayerView.QkmUnMute();
            }

        } else if (QkmSetVerion.equals(command)) {
            Log.e(TAG, "QkmSetVerion  error,not support");

        } else if (QKM_GET_PLAY_DATA.equals(command)) {
            if (qkmPlayerView != null) {
                return qkmPlayerView.getPlayDat();
            }
        } else if (QKM_GET_SDK_REPORT.equals(command)) {
            if (qkmPlayerView != null) {
                return qkmPlayerView.QkmGetSdkReport();
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Without a seek bar this returns early; otherwise it runs the same step used when a seek
     * starts and when playback completes.
     */
    private void setBackgroundProgress() {
        if (mSeekBar == null) {
            return;
        }
        cancelProgressDis();
    }

    private void cancelProgressDis() {
    }

    /**
     * The base behaviour runs first, then the same step used at seek start and at completion.
     */
    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
        cancelProgressDis();
    }
}
