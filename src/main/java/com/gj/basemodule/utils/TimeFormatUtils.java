package com.gj.basemodule.utils;

import java.util.Locale;

/**
 * Countdown texts.
 */
public class TimeFormatUtils {

    /**
     * Milliseconds as seconds and hundredths, e.g. 4990 gives "4.99" with separator ".";
     * the seconds are zero-padded to minDigits (0: no padding). Negative values count as 0.
     */
    public static String formatCountdown(long millis, int minDigits, String separator) {
        long value = Math.max(millis, 0);
        String seconds = String.valueOf(value / 1000);
        while (seconds.length() < minDigits) {
            seconds = "0" + seconds;
        }
        return seconds + separator + String.format(Locale.US, "%02d", value % 1000 / 10);
    }
}
