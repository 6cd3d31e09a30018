package com.qukan.media.player;

/**
 * Stand-in for the Qukan media player: what a player reports of its playback.
 */
public class QkmPlayData {
    public final String path;
    public final long duration;
    public final long position;

    public QkmPlayData(String path, long duration, long position) {
        this.path = path;
        this.duration = duration;
        this.position = position;
    }

    @Override
    public String toString() {
        return "QkmPlayData{path=" + path + ", duration=" + duration + ", position=" + position + "}";
    }
}
