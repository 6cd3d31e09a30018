/*
 * Abstract player view whose subclass supplies all playback; each of the three constructors calls
 * init right after the FrameLayout constructor, before the subclass's own constructor body and
 * field initialisers run, so init cannot rely on them.
 */
package cn.lotks.bridge.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the second reward network's SDK (cn.lotks, which no registry serves): the player
 * view that the SDK plays an ad's video in. The app registers its own subclass.
 */
public abstract class AbsTrdPlayerProxyView extends FrameLayout {

    public AbsTrdPlayerProxyView(Context context) {
        super(context);
        init(context);
    }

    public AbsTrdPlayerProxyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsTrdPlayerProxyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected abstract void init(Context context);

    public abstract void startPlayback();

    public abstract void stopPlayback();

    public abstract void setVolume(int volume);

    public abstract void seekTo(long position);

    public abstract void recycle();

    public abstract void setVideoPath(String path);

    public abstract void setTrdPlayerViewEventListener(TrdPlayerViewEventListener listener);

    public abstract void pause();

    public abstract void resume();

    public abstract boolean isPlaying();

    public abstract long getDuration();

    public abstract long getCurrentPosition();

    public abstract boolean toggleProgressController(boolean show);

    public abstract Object evaluateCommand(String command, Object... args);

    public interface TrdPlayerViewEventListener {
        void onStartsPlayback(AbsTrdPlayerProxyView view, Bundle extra);

        void onStopPlayback(AbsTrdPlayerProxyView view, Bundle extra);

        void onMediaRenderingStart(AbsTrdPlayerProxyView view, Bundle extra);

        void onMediaRenderingStop(AbsTrdPlayerProxyView view, Bundle extra);

        void onCompletePlayback(AbsTrdPlayerProxyView view, Bundle extra);

        void onErrorPlayback(AbsTrdPlayerProxyView view, String code, Bundle extra);
    }
}
