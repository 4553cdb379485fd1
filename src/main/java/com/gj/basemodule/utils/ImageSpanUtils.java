package com.gj.basemodule.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.gj.basemodule.image.ImageLoadCallback;
import com.gj.basemodule.image.ImageLoader;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * Pictures inside text, as ImageSpans.
 */
public class ImageSpanUtils {

    public interface OnImageReadyListener {
        void onImageReady();
    }

    /** A one-character span showing a drawable resource at size x size px. */
    public static CharSequence createImageSpan(int drawableRes, int size) {
        Drawable drawable = AppContextProvider.getContext().getResources().getDrawable(drawableRes);
        drawable.setBounds(0, 0, size, size);
        SpannableString span = new SpannableString(" ");
        span.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * A one-character span that shows the picture at the URL (width x height px) once it is
     * loaded; the listener is told then, so the text can be drawn again.
     */
    public static SpannableString loadImageSpan(Context context, String url, int width, int height,
                                                OnImageReadyListener listener) {
        final HolderDrawable holder = new HolderDrawable();
        holder.setBounds(0, 0, width, height);
        SpannableString span = new SpannableString(" ");
        span.setSpan(new ImageSpan(holder), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ImageLoader.getInstance().loadDrawable(context, url, width, height, new ImageLoadCallback() {
            @Override
            public void onResourceReady(Drawable resource) {
                resource.setBounds(0, 0, width, height);
                holder.inner = resource;
                holder.invalidateSelf();
                if (listener != null) {
                    listener.onImageReady();
                }
            }
        });
        return span;
    }

    /** Draws the loaded picture once there is one. */
    private static class HolderDrawable extends Drawable {
        Drawable inner;

        @Override
        public void draw(Canvas canvas) {
            if (inner != null) {
                inner.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
