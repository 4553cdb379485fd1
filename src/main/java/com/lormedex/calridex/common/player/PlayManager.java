package com.lormedex.calridex.common.player;

import android.content.Context;
import android.media.MediaPlayer;

import com.lormedex.calridex.common.player.listener.SimplePlayListener;

/**
 * A Player over android's MediaPlayer: a new play stops the current one.
 */
public class PlayManager implements Player {
    private MediaPlayer mediaPlayer;
    private boolean playing;
    private SimplePlayListener playListener;
    private PlayerCallback callback;

    PlayManager(Context context) {
    }

    public void setPlayListener(SimplePlayListener listener) {
        this.playListener = listener;
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void play(String url) {
        stop();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        playing = true;
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(mp -> {
            stop();
            if (playListener != null) {
                playListener.onComplete();
            }
            if (callback != null) {
                callback.onPlayEnd();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            failed(new IllegalStateException("play error " + what + "/" + extra));
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            failed(e);
        }
    }

    private void failed(Exception e) {
        stop();
        if (playListener != null) {
            playListener.onError(e);
        }
        if (callback != null) {
            callback.onPlayError(e);
        }
    }

    @Override
    public void stop() {
        playing = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void release() {
        stop();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }
}
