package com.lormedex.calridex.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * Small helpers of the live screens: sizes, flags parsed from server text, drawables by name,
 * double-tap guard and social-live ids.
 */
public class Utils {
    private static final long FAST_CLICK_MILLIS = 500L;
    private static long lastClickTime;

    public static int dip2px(float dp) {
        return (int) (dp * AppContextProvider.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** "1" and "true" are true. */
    public static boolean getBooleanFlag(String flag) {
        return "1".equals(flag) || "true".equalsIgnoreCase(flag);
    }

    public static boolean strBool(String value) {
        return getBooleanFlag(value);
    }

    public static int getInteger(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean isStrEmpty(String s) {
        return TextUtils.isEmpty(s) || "null".equals(s);
    }

    /** The drawable named prefix + value, or 0 when there is none. */
    public static int getFiledDrawable(String prefix, String value) {
        Context context = AppContextProvider.getContext();
        return context.getResources().getIdentifier(prefix + value, "drawable", context.getPackageName());
    }

    /** The resource uri of the level icon prefix + level, for ImageLoader. */
    public static String getLevelImageResourceUri(String prefix, String level) {
        return "android.resource://" + AppContextProvider.getContext().getPackageName() + "/"
                + getFiledDrawable(prefix, level);
    }

    /** The image of the resource uri as a span of the given height; empty when it has none. */
    public static CharSequence getImageToSpannableString(TextView textView, String uri, int size) {
        int resId = getInteger(uri.substring(uri.lastIndexOf('/') + 1), 0);
        if (resId == 0) {
            return "";
        }
        Drawable drawable = textView.getResources().getDrawable(resId);
        int width = drawable.getIntrinsicHeight() > 0
                ? drawable.getIntrinsicWidth() * size / drawable.getIntrinsicHeight() : size;
        drawable.setBounds(0, 0, width, size);
        SpannableString span = new SpannableString(" ");
        span.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(FAST_CLICK_MILLIS);
    }

    /** True when the last accepted tap was less than interval ms ago. */
    public static synchronized boolean isFastDoubleClick(long interval) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Social-live (party) rooms have ids starting with "s". */
    public static boolean isSocialLive(String id) {
        return id != null && id.startsWith("s");
    }

    /** Screen width and height in pixels. */
    public static int[] getScreenWH(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
