package com.lormedex.calridex.common.player.listener;

/**
 * Told when playback completes or fails; override what is needed.
 */
public class SimplePlayListener {
    public void onComplete() {
    }

    public void onError(Exception e) {
    }
}
