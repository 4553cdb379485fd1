package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text button that can ignore repeated taps: a tap within repeatTime ms of the last accepted
 * one does nothing (repeatTime of 0 or less: every tap counts).
 */
public class NormalButton extends TextView {
    private long repeatTime = -1;
    private long lastClickTime;

    public NormalButton(Context context) {
        this(context, null);
    }

    public NormalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "gravity") == null) {
            setGravity(Gravity.CENTER);
        }
    }

    public long getRepeatTime() {
        return repeatTime;
    }

    public void setRepeatTime(long repeatTime) {
        this.repeatTime = repeatTime;
    }

    @Override
    public boolean performClick() {
        long now = SystemClock.elapsedRealtime();
        if (repeatTime > 0 && lastClickTime != 0 && now - lastClickTime < repeatTime) {
            return false;
        }
        lastClickTime = now;
        return super.performClick();
    }
}
