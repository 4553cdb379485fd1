/*
 * Infers the keyboard from layout passes rather than from input events. Each pass measures how
 * much of the root view the visible window frame leaves uncovered at the bottom, and only changes
 * are reported.
 */
package com.gj.basemodule.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard of an activity opens or closes, with its height in px.
 */
public class KeyboardUtils {

    public interface OnKeyboardChangeListener {
        void onKeyboardShow(int height);

        void onKeyboardHide(int height);
    }

    public static void registerListener(Activity activity, OnKeyboardChangeListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        final Rect visible = new Rect();
        // A one-element array lets the lambda update the last reported height; 0 means hidden.
        final int[] lastHeight = {0};
        content.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            content.getWindowVisibleDisplayFrame(visible);
            int screenHeight = content.getRootView().getHeight();
            int keyboardHeight = screenHeight - visible.bottom;
            // A gap of a quarter of the screen or less counts as hidden: on a 2000 px root, a 500
            // px gap is hidden and 600 px is shown.
            boolean shown = keyboardHeight > screenHeight / 4;
            int height = shown ? keyboardHeight : 0;
            if (height != lastHeight[0]) {
                int old = lastHeight[0];
                lastHeight[0] = height;
                if (shown) {
                    listener.onKeyboardShow(height);
                } else {
                    // Hide reports the height the keyboard had before closing. A height change
                    // while open calls onKeyboardShow again.
                    listener.onKeyboardHide(old);
                }
            }
        });
    }
}
