/*
 * Records the start point on each down, judges on each move whether the gesture is a rightward
 * swipe, and finishes the attached activity when a swipe ends far enough right. With scrolling
 * disabled or no activity attached, every touch is left to the children.
 */
package com.lormedex.calridex.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The room's root: a swipe to the right over more than a third of its width closes the screen.
 * swiping is true while such a swipe goes on.
 */
public class SwipeBackLayout extends RelativeLayout {
    public boolean swiping;
    private Activity activity;
    private boolean scrollEnable = true;
    private float downX;
    private float downY;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
    }

    public void setScrollEnable(boolean enable) {
        this.scrollEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnable) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            // This is recomputed on every move, so only the latest point counts. From a down at
            // (100, 200), a move to (160, 220) gives dx 60 against twice the 20 px drift (40), so
            // swiping is true.
            swiping = dx > 0 && dx > Math.abs(ev.getY() - downY) * 2;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // On a layout 900 px wide, the finger must lift more than 300 px right of the down
            // point.
            boolean close = swiping && ev.getX() - downX > getWidth() / 3f;
            swiping = false;
            if (close && activity != null) {
                activity.finish();
                return true;
            }
        }
        return false;
    }
}
