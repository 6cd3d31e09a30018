package com.qukan.media.player.utils;

import com.qukan.media.player.QkmPlayData;

/**
 * Stand-in for the Qukan media player (a renderer no registry serves): its settings and the
 * callbacks it reports to.
 */
public interface IQkmPlayer {

    enum AspectRatio {
        AR_ASPECT_FILL_PARENT
    }

    interface OnErrorListener {
        void onError(int what);
    }

    interface OnRenderClickListener {
        void onRenderClick();
    }

    interface OnInfoListener {
        void onAudioFocusChanged(int focus);

        void onInfo(int what);

        void onPrepared();

        void onRenderStart();

        void onBufferingStart(int percent);

        void onBufferingEnd(int percent);

        void onSeekStart(int position);

        void onSeekLoadComplete(int position);

        void onBufferingUpdate(int percent);

        void onCompletion(boolean isPlayCompletion, int what);

        void onVideoSizeChanged(int width, int height, int sarNum, int sarDen);

        void onReportPlayData(QkmPlayData playData);

        void onReplay(boolean auto);
    }
}
