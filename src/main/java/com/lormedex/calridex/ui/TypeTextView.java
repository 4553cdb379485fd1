/*
 * Reveals a text one character more at each step. startTyping clears the view and schedules
 * typeNext, which shows one more character and reschedules itself until the whole text is out,
 * then reports onTypeOver.
 */
package com.lormedex.calridex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text that types itself out, one character at a time.
 */
public class TypeTextView extends TextView {
    private static final int DEFAULT_CHAR_MILLIS = 80;
    private OnTypeViewListener listener;
    private CharSequence text;
    private int typed;
    private int charMillis;
    /**
     * Held in one field so that removeCallbacks finds the same Runnable that postDelayed queued.
     */
    private final Runnable typeNext = this::typeNext;

    public interface OnTypeViewListener {
        void onTypeOver();

        void onTypeStart();
    }

    public TypeTextView(Context context) {
        super(context);
    }

    public TypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTypeViewListener(OnTypeViewListener listener) {
        this.listener = listener;
    }

    public void start(CharSequence text) {
        startTyping(text, DEFAULT_CHAR_MILLIS, 0);
    }

    /** Types text with charMillis between characters, after startDelay ms. */
    public void startTyping(CharSequence text, int charMillis, int startDelay) {
        // Cancels a run still in progress, so a restart never interleaves two texts.
        removeCallbacks(typeNext);
        this.text = text;
        this.charMillis = charMillis;
        typed = 0;
        setText("");
        if (listener != null) {
            listener.onTypeStart();
        }
        postDelayed(typeNext, startDelay);
    }

    private void typeNext() {
        // For "Hi", "H" appears after startDelay and "Hi" charMillis later, and onTypeOver comes
        // one step after that. An empty text reports onTypeOver at the first step.
        if (typed >= text.length()) {
            if (listener != null) {
                listener.onTypeOver();
            }
            return;
        }
        typed++;
        setText(text.subSequence(0, typed));
        postDelayed(typeNext, charMillis);
    }
}
