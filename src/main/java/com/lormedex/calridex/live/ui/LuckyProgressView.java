/*
 * Draws a bar from the left edge whose width is the set fraction of the view's width. setProgress
 * stores the value and asks for a redraw.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The progress bar of a lucky gift's combo time.
 */
public class LuckyProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public LuckyProgressView(Context context) {
        this(context, null);
    }

    public LuckyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFD54F);
    }

    /** 0 to 1. */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width scales linearly: at progress 0.25 on a 200-pixel-wide view the bar ends at x = 50.
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
    }
}
