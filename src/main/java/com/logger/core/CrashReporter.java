/*
 * Sends log lines and caught throwables to android.util.Log, all under one fixed tag except
 * through a Printer, which carries the caller's tag. The message methods pass their arguments
 * through format, so a text with no arguments is logged unchanged.
 */
package com.logger.core;

import android.util.Log;

/**
 * The app's log and error reporter: every level goes to android.util.Log.
 */
public class CrashReporter {
    private static final String TAG = "CrashReporter";

    public static void log(Object message) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        Log.d(TAG, String.valueOf(message));
    }

    public static Printer tag(String tag) {
        return new Printer(tag);
    }

    public static void verbose(String message, Object... args) {
        Log.v(TAG, format(message, args));
    }

    public static void debug(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void info(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void error(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    public static void e(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    public static void report(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }

    public static void logError(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }

    public static void logErrorMessage(String message) {
        Log.e(TAG, message);
    }

    private static String format(String message, Object... args) {
        // Skipping String.format when there are no arguments stops a stray percent sign in a plain
        // text from throwing; with arguments, ("%d items", 3) becomes "3 items".
        return args == null || args.length == 0 ? message : String.format(message, args);
    }

    /** Logs under its own tag. */
    public static class Printer {
        private final String tag;

        Printer(String tag) {
            this.tag = tag;
        }

        public void log(String message, Object... args) {
            Log.d(tag, format(message, args));
        }
    }
}
