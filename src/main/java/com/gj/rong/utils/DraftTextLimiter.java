package com.gj.rong.utils;

import android.widget.TextView;

/**
 * Fits a text to the one line of a single-line TextView of the given width; texts for views of
 * several lines stay whole.
 */
public class DraftTextLimiter {
    private final TextView view;
    private final int maxWidth;

    public DraftTextLimiter(TextView view, int maxWidth) {
        this.view = view;
        this.maxWidth = maxWidth;
    }

    public CharSequence limit(CharSequence text) {
        if (view.getMaxLines() != 1) {
            return text;
        }
        return android.text.TextUtils.ellipsize(text, view.getPaint(), maxWidth, android.text.TextUtils.TruncateAt.END);
    }

    /** The size of an emoji in the view's text. */
    public int emojiSize() {
        return (int) (view.getTextSize() * 1.2f);
    }
}
