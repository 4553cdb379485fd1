/*
 * Wraps text in a SpannableString coloured across its full length from a colour resource.
 * colorText resolves a string resource and passes it to colorString, which builds the span through
 * toSpannable.
 */
package com.lormedex.calridex.android.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Coloured text spans.
 */
public class SpannableUtils {

    public static SpannableString colorText(Context context, int textRes, int colorRes) {
        return colorString(context, context.getString(textRes), colorRes);
    }

    public static SpannableString colorString(Context context, String text, int colorRes) {
        SpannableString span = toSpannable(context, text);
        // The colour spans from 0 to the length; for null text the string is empty and the span
        // covers nothing.
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), 0, span.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString toSpannable(Context context, String text) {
        // A null text becomes an empty string, so it yields an empty span instead of an exception.
        return new SpannableString(text == null ? "" : text);
    }
}
