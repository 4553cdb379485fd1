/*
 * Holds the current welfare offer and shows itself only while an offer is set. setWelfare and
 * onStateChanged change the offer and then call refresh so visibility matches it. A click on the
 * view passes the offer to the listener.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lormedex.calridex.live.model.Welfare;

/**
 * The first-charge welfare entry of the room: shown while there is an offer; a tap goes to the
 * listener.
 */
public class LiveWelfareLayout extends FrameLayout {
    private Welfare welfare;
    private OnWelfareClickListener listener;

    public interface OnWelfareClickListener {
        void onWelfareClick(Welfare welfare, View view);
    }

    public LiveWelfareLayout(Context context) {
        this(context, null);
    }

    public LiveWelfareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            // With no offer or no listener the click is dropped, so onWelfareClick never gets a
            // null welfare.
            if (listener != null && welfare != null) {
                listener.onWelfareClick(welfare, v);
            }
        });
    }

    public void setOnWelfareClickListener(OnWelfareClickListener listener) {
        this.listener = listener;
    }

    public Welfare getWelfare() {
        return welfare;
    }

    public void setWelfare(Welfare welfare) {
        this.welfare = welfare;
        refresh();
    }

    public void refresh() {
        setVisibility(welfare != null ? VISIBLE : GONE);
    }

    /** op 2: the offer was taken. */
    public void onStateChanged(int op) {
        // Any other op leaves the offer and the visibility as they are.
        if (op == 2) {
            welfare = null;
            refresh();
        }
    }
}
