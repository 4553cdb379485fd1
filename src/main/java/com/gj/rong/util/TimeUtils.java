package com.gj.rong.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Times of messages and conversations as the chat shows them.
 */
public class TimeUtils {

    public static boolean isOverInterval(long time, long previousTime, int interval) {
        return Math.abs(time - previousTime) > interval;
    }

    /** Today "HH:mm", yesterday "昨天 HH:mm", this year "MM-dd HH:mm", else "yyyy-MM-dd HH:mm". */
    public static String formatMessageTime(long time, Context context) {
        if (DateUtils.isToday(time)) {
            return format(time, "HH:mm");
        } else if (DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)) {
            return "昨天 " + format(time, "HH:mm");
        }
        return format(time, sameYear(time) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm");
    }

    /** Today "HH:mm", yesterday "昨天", this year "MM-dd", else "yyyy-MM-dd"; nothing without a time. */
    public static String formatConversationTime(long time, Context context) {
        if (time <= 0) {
            return "";
        } else if (DateUtils.isToday(time)) {
            return format(time, "HH:mm");
        } else if (DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)) {
            return "昨天";
        }
        return format(time, sameYear(time) ? "MM-dd" : "yyyy-MM-dd");
    }

    private static boolean sameYear(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(time);
    }
}
