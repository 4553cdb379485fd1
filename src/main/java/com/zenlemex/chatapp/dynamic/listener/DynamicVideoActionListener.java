package com.zenlemex.chatapp.dynamic.listener;

/**
 * What a moment's item view tells about its video: the url to play, and the render mode its cover
 * showed (0 portrait, cropped; 1 landscape).
 */
public interface DynamicVideoActionListener {
    void onVideoUrl(String url);

    void onVideoRenderMode(int renderMode, String url);
}
