/*
 * Holds one process-wide flag in the "video_point" preferences file, default true. The lazily
 * created singleton reads it once, and each setShowVideoPoint call updates both the field and the
 * file.
 */
package com.gj.rong.config;

import android.content.Context;
import android.content.SharedPreferences;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * The red point on the chat's video button: shown until the button is first used.
 */
public class VideoPointManager {
    private static VideoPointManager instance;
    /**
     * The file opens in a field initializer, so AppContextProvider must already have its context
     * before the first getInstance call.
     */
    private final SharedPreferences prefs = AppContextProvider.getContext().getSharedPreferences("video_point", Context.MODE_PRIVATE);
    public boolean showVideoPoint = prefs.getBoolean("show", true);

    public static synchronized VideoPointManager getInstance() {
        if (instance == null) {
            instance = new VideoPointManager();
        }
        return instance;
    }

    public void setShowVideoPoint(boolean show) {
        showVideoPoint = show;
        // apply() writes in the background, so right after a change, read the field rather than
        // the file.
        prefs.edit().putBoolean("show", show).apply();
    }
}
