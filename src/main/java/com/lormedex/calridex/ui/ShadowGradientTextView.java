package com.lormedex.calridex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The combo count of a gift banner (a text with a shadow).
 */
public class ShadowGradientTextView extends TextView {

    public ShadowGradientTextView(Context context) {
        this(context, null);
    }

    public ShadowGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShadowLayer(4f, 0f, 2f, 0x80000000);
    }
}
