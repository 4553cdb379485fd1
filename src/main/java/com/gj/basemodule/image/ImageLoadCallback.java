package com.gj.basemodule.image;

import android.graphics.drawable.Drawable;

/**
 * Receives a drawable that ImageLoader loads; only onResourceReady must be implemented.
 */
public interface ImageLoadCallback {
    void onResourceReady(Drawable resource);

    default void onLoadStarted(Drawable placeholder) {
    }

    default void onLoadFailed(Exception e, Drawable errorDrawable) {
    }

    default void onLoadCleared(Drawable placeholder) {
    }
}
