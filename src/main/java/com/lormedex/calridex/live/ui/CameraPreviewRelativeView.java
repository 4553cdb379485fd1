/*
 * Forwards the end of each touch on the video area to a listener, as a tap, while taking the rest
 * of the gesture; with no listener it behaves as a plain RelativeLayout.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The area over the room's video: a tap on it goes to the listener.
 */
public class CameraPreviewRelativeView extends RelativeLayout {
    private CameraPreviewListener listener;

    public interface CameraPreviewListener {
        boolean onPreviewTouch(MotionEvent event);

        boolean onScaleChanged(float scale);
    }

    public CameraPreviewRelativeView(Context context) {
        super(context);
    }

    public CameraPreviewRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(CameraPreviewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        // Only the finger-up reaches the listener, so a tap or a drag each gives one call.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            listener.onPreviewTouch(event);
        }
        // Returning true for every event, including the down, keeps the gesture on this view so
        // its up event arrives; the listener's return value is ignored.
        return true;
    }
}
