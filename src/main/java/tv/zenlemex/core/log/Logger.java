/*
 * Static wrappers over android.util.Log that prefix each message with the user id set through
 * setUserId. Before an id is set, the prefix reads [null]. The aliases route to the info or debug
 * helper, or straight to Log for warnings and errors.
 */
package tv.zenlemex.core.log;

import android.util.Log;

/**
 * The app's log, tagged with the logged-in user's id.
 */
public class Logger {
    private static String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static void info(String tag, String msg) {
        Log.i(tag, "[" + userId + "] " + msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, "[" + userId + "] " + msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    /** important: logged at info level rather than debug. */
    public static void log(String tag, String msg, boolean important) {
        if (important) {
            info(tag, msg);
        } else {
            debug(tag, msg);
        }
    }

    public static void print(String tag, String msg, boolean important) {
        log(tag, msg, important);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    /**
     * Logs at info level whatever the value of important.
     */
    public static void i(String tag, String msg, boolean important) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, "[" + userId + "] " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "[" + userId + "] " + msg);
    }
}
