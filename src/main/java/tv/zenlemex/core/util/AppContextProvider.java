/*
 * Keeps one application context in a static field, set by init, and builds resource lookups,
 * toasts, dp and sp conversions and a shared fast-click check on it. Until init runs the field is
 * null: getContext returns null, which SessionCookieJar checks, while the methods that use the
 * context throw NullPointerException.
 */
package tv.zenlemex.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.widget.Toast;

/**
 * Holds the application context for code that has none at hand: resources, toasts, dp sizes and
 * the guard against fast repeated clicks.
 */
public class AppContextProvider {
    private static final long FAST_CLICK_INTERVAL = 500;
    private static Context context;
    private static long lastClickTime;

    public static void init(Context ctx) {
        // Stores the application context rather than the one passed in, so the static field
        // doesn't keep an activity alive.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Context getApplicationContext() {
        return context;
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    /** The app's version code, 0 when the package manager does not know it. */
    public static int getVersionCode(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * getResString, formatString, getFormatString and the toast and dp2px variants below only
     * delegate and add no behaviour.
     */
    public static String getResString(int resId) {
        return getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static String formatString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String getFormatString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static float getDimension(int resId) {
        return context.getResources().getDimension(resId);
    }

    public static int getColor(int resId) {
        return context.getResources().getColor(resId);
    }

    /**
     * Toast.makeText needs a thread with a Looper, so call the toast methods from the main thread.
     */
    public static void showToast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static void showToast(String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToastRes(int resId) {
        showToast(resId);
    }

    public static void showToastMessage(String text) {
        showToast(text);
    }

    public static void toast(String text) {
        showToast(text);
    }

    /**
     * True when the previous click came less than the interval before (the first entry of
     * intervals, when given).
     */
    public static boolean isFastClick(long... intervals) {
        // One timestamp serves every caller, and it is updated even when the click is fast. With
        // the default 500 ms, clicks at 1000 and 1300 ms give true (300 < 500), and a click at
        // 1900 ms gives false (600). The first call compares against 0, so it is false for any
        // ordinary interval.
        long interval = intervals.length > 0 ? intervals[0] : FAST_CLICK_INTERVAL;
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < interval;
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    public static int dpToPx(int dp) {
        // Adding 0.5 rounds to the nearest pixel for non-negative values: 10 dp at density 2.75
        // gives 27.5 + 0.5, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dpToPx(float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(int dp) {
        return dpToPx(dp);
    }

    public static float dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int sp2px(float sp) {
        // scaledDensity includes the user's font scale, so text sizes follow the system font
        // setting.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
