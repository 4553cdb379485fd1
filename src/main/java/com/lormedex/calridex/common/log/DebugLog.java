/*
 * Writes debug-level messages to the Android log; log(msg) uses the tag "DebugLog", and the other
 * three forms take the caller's tag and do the same thing.
 */
package com.lormedex.calridex.common.log;

import android.util.Log;

/**
 * Debug log of the app.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
