package com.gj.basemodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gj.basemodule.R;

/**
 * A row of tabs, one selected at a time. Each tab is inflated from the layout given to
 * setLayout, which holds an ImageView with id tab_icon and a TextView with id tab_text; the
 * icon and text colour are selectors that follow the selected state.
 */
public class SingleTabWidget extends LinearLayout {
    private int itemLayout;
    private OnTabChangedListener listener;

    public interface OnTabChangedListener {
        void onTabChanged(int tabIndex);
    }

    public SingleTabWidget(Context context) {
        this(context, null);
    }

    public SingleTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setLayout(int layoutRes) {
        itemLayout = layoutRes;
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        this.listener = listener;
    }

    /** Adds a tab; index is the value passed to the listener when it is chosen. */
    public void addTab(int iconRes, int textRes, int index, int colorRes) {
        View tab = LayoutInflater.from(getContext()).inflate(itemLayout, this, false);
        ImageView icon = tab.findViewById(R.id.tab_icon);
        TextView text = tab.findViewById(R.id.tab_text);
        if (icon != null) {
            icon.setImageResource(iconRes);
        }
        if (text != null) {
            text.setText(textRes);
            text.setTextColor(getResources().getColorStateList(colorRes));
        }
        tab.setTag(R.id.tab_icon, index);
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        tab.setOnClickListener(v -> setCurrentTab(index));
        addView(tab, lp);
    }

    /** Selects the tab added with this index and tells the listener. */
    public void setCurrentTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(Integer.valueOf(index).equals(tab.getTag(R.id.tab_icon)));
        }
        if (listener != null) {
            listener.onTabChanged(index);
        }
    }
}
