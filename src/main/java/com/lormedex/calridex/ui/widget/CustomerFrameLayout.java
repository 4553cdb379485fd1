package com.lormedex.calridex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The app's FrameLayout base for custom root layouts.
 */
public class CustomerFrameLayout extends FrameLayout {

    public CustomerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
