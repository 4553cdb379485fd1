package com.lormedex.calridex.common.player;

/**
 * Plays one audio at a time from a url or a file path.
 */
public interface Player {
    void play(String url);

    void stop();

    void release();

    boolean isPlaying();

    /** Told when playback ends on its own or fails. */
    interface PlayerCallback {
        void onPlayEnd();

        void onPlayError(Exception e);
    }
}
