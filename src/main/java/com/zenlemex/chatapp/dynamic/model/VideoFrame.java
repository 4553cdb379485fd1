package com.zenlemex.chatapp.dynamic.model;

import android.graphics.Bitmap;

/**
 * One frame taken from a video.
 */
public class VideoFrame {
    public Bitmap bitmap;
}
