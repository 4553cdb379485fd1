/*
 * A plain TextView with both standard constructors, so it can be created in code or inflated from
 * layouts.
 */
package com.lormedex.calridex.ui.gifdrawable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for chat text.
 */
public class GifTextView extends TextView {

    public GifTextView(Context context) {
        super(context);
    }

    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
