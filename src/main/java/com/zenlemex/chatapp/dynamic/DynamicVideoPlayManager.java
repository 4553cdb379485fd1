/*
 * Plays one video at a time with a MediaPlayer that draws into a TextureView added to the bound
 * item's video box. bindView chooses the box and stops whatever played before. play then prepares
 * asynchronously and starts once prepared, unless pause was called first. stop frees the player
 * and surface and gives the item back its cover. release also drops the binding, after which play
 * does nothing until bindView is called again. The shared fields playingUrl and prepared tell the
 * other methods whether the player may be started, paused or resized.
 */
package com.zenlemex.chatapp.dynamic;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenlemex.chatapp.dynamic.ui.DynamicItemView;

/**
 * Plays one moment's video at a time, with Android's MediaPlayer, in the video box of the item
 * view it is bound to; the item's cover shows whenever nothing plays there.
 */
public class DynamicVideoPlayManager {
    private final Activity activity;
    private MediaPlayer player;
    private DynamicItemView itemView;
    private FrameLayout videoLayout;
    private TextureView textureView;
    private Surface videoSurface;
    private String playingUrl;
    /**
     * Set only in the prepared listener. Start, pause and resize wait for it because MediaPlayer
     * rejects these calls before preparation.
     */
    private boolean prepared;
    /**
     * Remembers a pause that came before preparation finished, so the prepared listener does not
     * start playback.
     */
    private boolean paused;
    /** 0: portrait, the video fills the box; 1: landscape, the video keeps its ratio. */
    private int renderMode;

    private DynamicVideoPlayManager(Activity activity) {
        this.activity = activity;
    }

    public static DynamicVideoPlayManager newInstance(Activity activity) {
        return new DynamicVideoPlayManager(activity);
    }

    /** Plays from now on in this item's video box; a video playing elsewhere stops. */
    public void bindView(DynamicItemView view, FrameLayout layout) {
        // Rebinding the same item and box keeps the current video playing.
        if (view == itemView && layout == videoLayout) {
            return;
        }
        stop();
        itemView = view;
        videoLayout = layout;
    }

    public void play(String url, boolean loop) {
        if (url == null || url.isEmpty() || videoLayout == null) {
            return;
        }
        paused = false;
        // With the same url and a live player, this resumes if prepared. Otherwise preparation is
        // still running and its listener will start playback.
        if (url.equals(playingUrl) && player != null) {
            if (prepared && !player.isPlaying()) {
                player.start();
            }
            return;
        }
        stop();
        playingUrl = url;
        player = new MediaPlayer();
        player.setLooping(loop);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            fitVideo();
            if (!paused) {
                mp.start();
                itemView.hideThumb();
            }
        });
        // Any playback error tears everything down and shows the cover. Returning true marks the
        // error handled, so MediaPlayer does not go on to call a completion listener.
        player.setOnErrorListener((mp, what, extra) -> {
            stop();
            return true;
        });
        textureView = new TextureView(activity);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The TextureView's surface exists only once the view is attached and laid out, so
                // the player receives its output here rather than at creation.
                if (player != null) {
                    videoSurface = new Surface(surface);
                    player.setSurface(videoSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release its SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        // Clears whatever the box held before the new view goes in.
        videoLayout.removeAllViews();
        videoLayout.addView(textureView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            // A bad url or data source leaves no player behind, and the cover shows again.
            stop();
        }
    }

    /** The cover of the video at url showed this render mode; it applies when url is playing. */
    public void playAtPosition(int renderMode, String url) {
        // A report from a cover for any other url is ignored.
        if (url != null && url.equals(playingUrl)) {
            this.renderMode = renderMode;
            fitVideo();
        }
    }

    private void fitVideo() {
        // Runs from both onPrepared and playAtPosition, so the resize happens whichever comes
        // second. Mode 0 leaves the view at MATCH_PARENT.
        if (textureView == null || !prepared || renderMode != 1 || player.getVideoWidth() <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = textureView.getLayoutParams();
        // Height follows the box width at the video's aspect ratio, in integer maths: a box 1080
        // wide and a 1280x720 video give 1080 * 720 / 1280 = 607.
        params.height = videoLayout.getWidth() * player.getVideoHeight() / player.getVideoWidth();
        textureView.setLayoutParams(params);
    }

    public void pause() {
        paused = true;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        paused = false;
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
        prepared = false;
        playingUrl = null;
        textureView = null;
        // Returns the item's box to showing its cover. This also runs inside bindView, before the
        // binding moves to the new item.
        if (itemView != null) {
            itemView.clearVideoLayout();
            itemView.showThumb();
        }
    }

    public void release() {
        stop();
        itemView = null;
        videoLayout = null;
    }

    /** The adapter position of the item the video plays in, or -1. */
    public int getPlayingPosition() {
        // Gives a position only while a video is set and an item is bound; otherwise -1.
        return playingUrl != null && itemView != null ? itemView.getPosition() : -1;
    }

    public String getPlayingUrl() {
        return playingUrl;
    }
}
