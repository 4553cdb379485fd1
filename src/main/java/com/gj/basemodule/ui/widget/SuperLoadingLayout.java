/*
 * Shows one of four states (loading, empty, error or content) by toggling child visibility. The
 * three state views are inflated in the constructor but only attached on the first setState call.
 * onFinishInflate triggers that call once the XML children exist, and every other child counts as
 * content. Setting the load listener and tapping the error view both go through startLoad.
 * startLoad switches to loading before calling the listener, so the caller reports the outcome
 * with setState.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.gj.basemodule.R;

/**
 * Wraps a content view and shows one of four states over it: 0 loading, 1 empty, 2 error,
 * 3 content. Setting the load listener starts the first load; a tap on the error view loads
 * again.
 */
public class SuperLoadingLayout extends FrameLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_CONTENT = 3;

    private View loadingView;
    private View emptyView;
    private View errorView;
    private int state = STATE_LOADING;
    private OnStartLoadDataListener listener;

    public interface OnStartLoadDataListener {
        void onStartLoadData();
    }

    public SuperLoadingLayout(Context context) {
        this(context, null);
    }

    public SuperLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false, so the layout params from each layout's root are kept
        // while adding is left to setState.
        loadingView = inflater.inflate(R.layout.base_layout_loading, this, false);
        emptyView = inflater.inflate(R.layout.base_layout_empty, this, false);
        errorView = inflater.inflate(R.layout.base_layout_error, this, false);
        errorView.setOnClickListener(v -> startLoad());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Applies the initial loading state once the XML content children have been added, so they
        // start hidden.
        setState(state);
    }

    public View getEmptyView() {
        return emptyView;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // The three views are added together after any content, and only the first time; a later
        // call finds loadingView already parented here and skips this.
        if (loadingView.getParent() != this) {
            addView(loadingView);
            addView(emptyView);
            addView(errorView);
        }
        // Each child that is not a state view counts as content, so several content children are
        // shown or hidden together; a state outside 0 to 3 hides every child.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean visible;
            if (child == loadingView) {
                visible = state == STATE_LOADING;
            } else if (child == emptyView) {
                visible = state == STATE_EMPTY;
            } else if (child == errorView) {
                visible = state == STATE_ERROR;
            } else {
                visible = state == STATE_CONTENT;
            }
            child.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnStartLoadDataListener(OnStartLoadDataListener listener) {
        this.listener = listener;
        startLoad();
    }

    /**
     * Without a listener nothing happens, so a tap on the error view before a listener is set
     * leaves the error shown.
     */
    private void startLoad() {
        if (listener != null) {
            setState(STATE_LOADING);
            listener.onStartLoadData();
        }
    }
}
