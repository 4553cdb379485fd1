/*
 * Builds one ImageView child per picture and places the children itself. onMeasure and onLayout
 * share columns() and cellSize(), which both read the current child count, so setImagesData
 * replaces the children first and then asks for a new layout pass. Cells are square and spaced by
 * a 4dp gap. Their size comes from the width the parent offers, and the height follows from the
 * row count.
 */
package com.zenlemex.chatapp.dynamic.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.gj.basemodule.image.ImageLoader;
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean;

import java.util.List;

/**
 * The pictures of a moment in a grid of at most nine: one picture large, four in two columns,
 * the others in three. A tap reports the picture's index (the parent given is null).
 */
public class DynamicNineGridLayout extends ViewGroup {
    private static final int MAX_COUNT = 9;
    /**
     * Pixels for 4dp; for example, at density 3 the gap is 12px.
     */
    private final int gap;
    private AdapterView.OnItemClickListener listener;

    public DynamicNineGridLayout(Context context) {
        this(context, null);
    }

    public DynamicNineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setImagesData(List<DynamicImageBean> images) {
        removeAllViews();
        // A null list gives no pictures; more than nine shows only the first nine.
        int count = images == null ? 0 : Math.min(images.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            DynamicImageBean image = images.get(i);
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setBackgroundColor(Color.parseColor("#EEEEEE"));
            final int index = i;
            view.setOnClickListener(v -> {
                if (listener != null) {
                    // Position and id are both the picture's index, and the view is the tapped
                    // ImageView.
                    listener.onItemClick(null, v, index, index);
                }
            });
            addView(view);
            // Prefers the thumbnail, falling back to the full url when thumbUrl is null or empty.
            ImageLoader.getInstance().loadImage(getContext(), view,
                    TextUtils.isEmpty(image.thumbUrl) ? image.url : image.thumbUrl);
        }
        requestLayout();
    }

    private int columns() {
        int count = getChildCount();
        // One picture gives 1 column and exactly four give a 2x2 grid; any other count uses 3
        // columns, so five pictures fill rows of 3 and 2.
        return count == 1 ? 1 : count == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        // A cell is always a third of the width less two gaps, even with fewer columns, so a 2x2
        // grid leaves the right third empty. A single picture spans two cells and the gap between
        // them. With width 1080 and gap 12: cell 352, single picture 716.
        int cell = (width - 2 * gap) / 3;
        return getChildCount() == 1 ? cell * 2 + gap : cell;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        // With no pictures the grid takes the full width but zero height.
        if (count == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int cell = cellSize(width);
        // Ceiling division: five pictures in 3 columns give (5+2)/3 = 2 rows, for a height of
        // 2*352+12 = 716.
        int rows = (count + columns() - 1) / columns();
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(spec, spec);
        }
        setMeasuredDimension(width, rows * cell + (rows - 1) * gap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Coordinates are relative to this view's own origin; cells fill left to right, then
            // wrap to the next row.
            int left = (i % columns) * (cell + gap);
            int top = (i / columns) * (cell + gap);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
