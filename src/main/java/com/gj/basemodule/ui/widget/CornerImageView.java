/*
 * Clips the ImageView's drawing to a circle or a rounded rectangle, then strokes the same outline
 * as a border. The constructor reads type, corner radius, border width and border color from XML.
 * When unset, these default to a circle, an 8dp radius, a 1dp width and a transparent color.
 * onDraw rebuilds the clip path on every frame from the current size, so setType and
 * setBorderColor only store the value and invalidate.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gj.basemodule.R;

/**
 * An ImageView drawn as a circle (type 0) or with rounded corners (type 1), with an optional
 * border. XML: base_civ_type, base_civ_radius, base_civ_border_width, base_civ_border_color.
 */
public class CornerImageView extends ImageView {
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int type;
    private float radius;

    public CornerImageView(Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CornerImageView);
        type = a.getInt(R.styleable.CornerImageView_base_civ_type, TYPE_CIRCLE);
        radius = a.getDimension(R.styleable.CornerImageView_base_civ_radius, 8 * density);
        borderPaint.setStrokeWidth(a.getDimension(R.styleable.CornerImageView_base_civ_border_width, density));
        borderPaint.setColor(a.getColor(R.styleable.CornerImageView_base_civ_border_color, Color.TRANSPARENT));
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centered on the path, so insetting the bounds by half its width keeps the
        // whole border inside the view; e.g. a 4px border on a 100x100 view gives bounds from 2 to
        // 98.
        float inset = borderPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        clip.reset();
        if (type == TYPE_CIRCLE) {
            // The circle is centered on the view and its radius is half the shorter inset side;
            // e.g. a 200x100 view with a 2px border has bounds 198x98 and gets radius 49.
            clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(bounds.width(), bounds.height()) / 2, Path.Direction.CW);
        } else {
            clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        }
        // save and restore confine the clip to the picture, so the border drawn afterwards is not
        // cut by it.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        // A transparent color, the default, skips drawing the border.
        if (borderPaint.getColor() != Color.TRANSPARENT) {
            canvas.drawPath(clip, borderPaint);
        }
    }
}
