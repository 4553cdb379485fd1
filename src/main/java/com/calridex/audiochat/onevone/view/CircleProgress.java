/*
 * Draws a ring-shaped progress indicator: a full background circle, with a foreground arc over it
 * that starts at the top and grows clockwise with setProgress. Stroke width and both colours come
 * from XML attributes, with defaults of 2 dp, red and transparent.
 */
package com.calridex.audiochat.onevone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntRange;

import com.calridex.audiochat.R;

import tv.zenlemex.core.util.AppContextProvider;

public class CircleProgress extends View {
    private Paint paint;
    private int circleWidth;
    private int backColor;
    private int foreColor;
    /**
     * Sweep in degrees, from 0 to 360, derived from the percentage.
     */
    private int progressAngle;

    public CircleProgress(Context mContext) {
        this(mContext, null);
    }

    public CircleProgress(Context mContext, AttributeSet mAttributeSet) {
        this(mContext, mAttributeSet, 0);
    }

    public CircleProgress(Context mContext, AttributeSet mAttributeSet, int defStyleAttr) {
        super(mContext, mAttributeSet, defStyleAttr);
        initAttributes(mContext, mAttributeSet, defStyleAttr);
    }

    public void setProgress(@IntRange(from = 0, to = 100) int round) {
        // Multiplying before dividing keeps integer precision: 33 gives 11880 / 100 = 118 degrees,
        // and 100 gives 360. The invalidate call schedules a redraw with the new sweep.
        progressAngle = round * 360 / 100;
        invalidate();
    }

    /**
     * 初始化布局控件属性
     */
    private void initAttributes(Context mContext, AttributeSet mAttributeSet, int defStyleAttr) {
        // The TypedArray is recycled below once the three values are read, because it must not be
        // used after recycle.
        TypedArray mTypedArray = mContext.obtainStyledAttributes(mAttributeSet, R.styleable.CircleProgress, defStyleAttr, 0);
        circleWidth = mTypedArray.getDimensionPixelSize(R.styleable.CircleProgress_circleWidth, AppContextProvider.dpToPx(2));
        foreColor = mTypedArray.getColor(R.styleable.CircleProgress_foreCircleColor, AppContextProvider.getColor(R.color.red));
        backColor = mTypedArray.getColor(R.styleable.CircleProgress_backCircleColor, AppContextProvider.getColor(R.color.transparent));
        mTypedArray.recycle();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(circleWidth);
        // The stroke style draws the arcs as outlines of circleWidth, and the round cap gives the
        // progress arc rounded ends.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // draw background circle
        paint.setColor(backColor);
        // All four sides are inset by circleWidth. For a 100 px view with a 4 px stroke, the rect
        // spans 4..96.
        canvas.drawArc(new RectF(circleWidth, circleWidth, getWidth() - circleWidth,
                getHeight() - circleWidth), 270, 360, false, paint);
        // draw front circle
        paint.setColor(foreColor);
        // A start angle of 270 is twelve o'clock, since Canvas angles start at three o'clock and
        // run clockwise; the sweep comes from setProgress.
        canvas.drawArc(new RectF(circleWidth, circleWidth, getWidth() - circleWidth,
                getHeight() - circleWidth), 270, progressAngle, false, paint);
    }
}
