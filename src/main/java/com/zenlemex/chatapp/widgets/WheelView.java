/*
 * Lays items out as TextViews in a single vertical LinearLayout, the one child a ScrollView
 * allows. setItems rebuilds the rows. A tap calls setSeletion, which stores the index, recolors
 * the rows and notifies the listener. The selection is kept across setItems.
 */
package com.zenlemex.chatapp.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker of texts: the selected one is highlighted. The listener gets the selection
 * as (index + OFFSET, text), OFFSET being the empty row above the first item.
 */
public class WheelView extends ScrollView {
    public static final int OFFSET = 1;

    private final LinearLayout container;
    private final List<String> items = new ArrayList<>();
    /**
     * -1 means nothing is selected, so every row is drawn grey.
     */
    private int selection = -1;
    private OnWheelViewListener listener;

    public interface OnWheelViewListener {
        void onSelected(int position, String text);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    public void setItems(List<String> list) {
        items.clear();
        container.removeAllViews();
        // A null list leaves the picker empty.
        if (list == null) {
            return;
        }
        items.addAll(list);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // setPadding takes pixels, so the row height varies with screen density.
            item.setPadding(0, 24, 0, 24);
            item.setText(items.get(i));
            item.setOnClickListener(v -> setSeletion(index));
            container.addView(item);
        }
        highlight();
    }

    public void setSeletion(int index) {
        // Out-of-range indexes, including any while the list is empty, are ignored and the
        // listener is not told.
        if (index < 0 || index >= items.size()) {
            return;
        }
        selection = index;
        highlight();
        if (listener != null) {
            // With OFFSET 1, tapping the third row (index 2) reports position 3.
            listener.onSelected(index + OFFSET, items.get(index));
        }
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    private void highlight() {
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView item = (TextView) container.getChildAt(i);
            // Child i is the row for items[i], because setItems adds the rows in order.
            item.setTextColor(i == selection ? Color.parseColor("#7166F9") : Color.parseColor("#999999"));
        }
    }
}
