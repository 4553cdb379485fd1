package com.gj.basemodule.utils;

import com.gj.basemodule.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting, ages and constellations.
 */
public class DateUtils {
    public static final String FORMAT_FILE_NAME = "yyyyMMdd_HHmmss";

    /** Constellations by the day their sign starts: Capricorn from Dec 22, Aquarius from Jan 20 ... */
    private static final int[] START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final int[] CONSTELLATIONS = {
            R.string.base_constellation_capricorn, R.string.base_constellation_aquarius,
            R.string.base_constellation_pisces, R.string.base_constellation_aries,
            R.string.base_constellation_taurus, R.string.base_constellation_gemini,
            R.string.base_constellation_cancer, R.string.base_constellation_leo,
            R.string.base_constellation_virgo, R.string.base_constellation_libra,
            R.string.base_constellation_scorpio, R.string.base_constellation_sagittarius,
            R.string.base_constellation_capricorn};

    public static String format(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /** A duration in seconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** The string resource of the constellation of a birthday (month 1-12). */
    public static int getConstellationRes(int month, int day) {
        return day < START_DAYS[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
    }
}
