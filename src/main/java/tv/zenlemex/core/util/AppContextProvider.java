package tv.zenlemex.core.util;

import android.content.Context;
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
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static int getColor(int resId) {
        return context.getResources().getColor(resId);
    }

    public static void showToast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /**
     * True when the previous click came less than the interval before (the first entry of
     * intervals, when given).
     */
    public static boolean isFastClick(long... intervals) {
        long interval = intervals.length > 0 ? intervals[0] : FAST_CLICK_INTERVAL;
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < interval;
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    public static int dpToPx(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
