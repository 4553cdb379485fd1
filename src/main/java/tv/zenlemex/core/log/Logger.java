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
}
