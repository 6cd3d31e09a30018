/*
 * Checks LotAdVideoView, the player proxy that the second reward network creates, by calling it
 * the way that network does. The tests cover playback position across stop and start and across
 * pause and resume, the order of events reaching its listener, how evaluateCommand checks its
 * arguments, and the state left after recycle. The assertions treat idleFor as advancing playback
 * time, and QkmPlayerView.DURATION_MS sets the length of a video.
 */
package net.fenrelix.luckycalendar.gromore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.qukan.media.player.QkmPlayData;
import com.qukan.media.player.QkmPlayerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lotks.bridge.view.AbsTrdPlayerProxyView;

/**
 * Job 17: the player proxy, driven as the second network's SDK drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class LotAdVideoViewTest extends AppTestBase {

    /**
     * The lotks path the view plays. The play-data command is expected to return it unchanged.
     */
    static final String PATH = "lotks://8510393/reward.mp4";

    @Test
    public void stopThenStartResumesAndEventsReachTheListener() {
        LotAdVideoView view = new LotAdVideoView(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        view.setTrdPlayerViewEventListener(new AbsTrdPlayerProxyView.TrdPlayerViewEventListener() {
            @Override
            public void onStartsPlayback(AbsTrdPlayerProxyView v, Bundle extra) {
                events.add("start");
            }

            @Override
            public void onStopPlayback(AbsTrdPlayerProxyView v, Bundle extra) {
                events.add("stop");
            }

            @Override
            public void onMediaRenderingStart(AbsTrdPlayerProxyView v, Bundle extra) {
                events.add("rendering start");
            }

            @Override
            public void onMediaRenderingStop(AbsTrdPlayerProxyView v, Bundle extra) {
                events.add("rendering stop");
            }

            @Override
            public void onCompletePlayback(AbsTrdPlayerProxyView v, Bundle extra) {
                events.add("complete");
            }

            @Override
            public void onErrorPlayback(AbsTrdPlayerProxyView v, String code, Bundle extra) {
                events.add("error " + code);
            }
        });
        view.setVideoPath(PATH);
        // The duration is known as soon as playback starts.
        view.startPlayback();
        assertEquals(QkmPlayerView.DURATION_MS, view.getDuration());
        idleFor(4000);
        // Stopping after 4000 ms keeps the position. The 1000 ms spent stopped adds nothing, so
        // after the restart the position reads 4000.
        view.stopPlayback();
        assertFalse(view.isPlaying());
        idleFor(1000);
        view.startPlayback();
        assertEquals(4000, view.getCurrentPosition());

        // Paused time does not count either: 4000 plus 1000 ms of play after resume gives 5000.
        view.pause();
        idleFor(1000);
        view.resume();
        idleFor(1000);
        assertEquals(5000, view.getCurrentPosition());
        // Seeking to 14000 and playing for 1000 ms is expected to reach the end, so complete is
        // the last event.
        view.seekTo(14000);
        idleFor(1000);
        // Each start is preceded by rendering stop and rendering start. The single stop comes from
        // stopPlayback, and pause and resume add no events.
        assertEquals(Arrays.asList("rendering stop", "rendering start", "start", "stop",
                "rendering stop", "rendering start", "start", "complete"), events);
    }

    @Test
    public void commandsCheckTheirArgumentsAndRecycleEndsThePlayer() {
        LotAdVideoView view = new LotAdVideoView(RuntimeEnvironment.getApplication());
        // Setting auto audio focus needs a Boolean argument. With no argument or a String it gives
        // null and changes nothing, as the later read of false shows. An unknown command also
        // gives null.
        assertNull(view.evaluateCommand(LotAdVideoView.QKM_SET_AUTO_AUDIO_FOCUS));
        assertNull(view.evaluateCommand(LotAdVideoView.QKM_SET_AUTO_AUDIO_FOCUS, "yes"));
        assertEquals(false, view.evaluateCommand(LotAdVideoView.QKM_GET_IS_AUTO_AUDIO_FOCUS));
        view.evaluateCommand(LotAdVideoView.QKM_SET_AUTO_AUDIO_FOCUS, true);
        assertEquals(true, view.evaluateCommand(LotAdVideoView.QKM_GET_IS_AUTO_AUDIO_FOCUS));
        assertNull(view.evaluateCommand("QKM_UNKNOWN"));

        // The SDK report string is expected to show the volume of 30 set here and the mute from
        // the command.
        view.setVolume(30);
        view.evaluateCommand(LotAdVideoView.QKM_MUTE);
        String report = (String) view.evaluateCommand(LotAdVideoView.QKM_GET_SDK_REPORT);
        assertTrue(report, report.contains("volume=30") && report.contains("mute=true"));
        view.setVideoPath(PATH);
        view.startPlayback();
        assertEquals(PATH, ((QkmPlayData) view.evaluateCommand(LotAdVideoView.QKM_GET_PLAY_DATA)).path);

        // recycle ends playback and zeroes duration and position. After it even a valid get
        // command gives null.
        view.recycle();
        assertFalse(view.isPlaying());
        assertEquals(0, view.getDuration());
        assertEquals(0, view.getCurrentPosition());
        assertNull(view.evaluateCommand(LotAdVideoView.QKM_GET_IS_AUTO_AUDIO_FOCUS));
    }
}
