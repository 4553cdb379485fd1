package com.gj.basemodule.utils;

import tv.zenlemex.core.log.Logger;

/**
 * The app's tagged log, written through Logger.
 */
public class AppLog {

    public static void i(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        Logger.log(tag, msg);
    }

    /** important: logged at info level instead of debug. */
    public static void log(String tag, String msg, boolean important) {
        if (important) {
            Logger.info(tag, msg);
        } else {
            Logger.log(tag, msg);
        }
    }
}
