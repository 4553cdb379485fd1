/*
 * Every load goes through request(), which drops it when the context is null or a destroyed
 * Activity and rewrites placeholder hosts. The public methods then add placeholders, a
 * rounded-corner transform or a custom target. loadDrawable pairs a RequestListener with a
 * CustomTarget so that the Glide exception, which the target's failure callback does not receive,
 * reaches ImageLoadCallback.onLoadFailed.
 */
package com.gj.basemodule.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.gj.basemodule.common.Consts;

/**
 * Loads pictures (URLs, file paths, resource URIs) with Glide into views or callbacks.
 * Placeholder hosts of the code (*.example) are loaded from Consts.SERVER.
 */
public class ImageLoader {
    /**
     * Created eagerly; it holds no state, so one shared instance serves all callers.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** Loads into the view; with a null view the picture is only fetched into the cache. */
    public void loadImage(Context context, ImageView imageView, String url) {
        // 0 for placeholder and error means neither drawable is set.
        loadImage(context, imageView, url, 0, 0);
    }

    public void loadImage(Context context, ImageView imageView, String url, int placeholder, int error) {
        RequestBuilder<Drawable> request = request(context, url);
        // A dropped request does nothing, with no error and no callback.
        if (request == null) {
            return;
        }
        if (placeholder != 0) {
            request = request.placeholder(placeholder);
        }
        if (error != 0) {
            request = request.error(error);
        }
        if (imageView == null) {
            // Without a view, preload fetches into Glide's cache at the original size.
            request.preload();
        } else {
            request.into(imageView);
        }
    }

    /** Loads into the view, center-cropped with rounded corners of the given dp. */
    public void loadImage(Context context, ImageView imageView, String url, int radiusDp) {
        RequestBuilder<Drawable> request = request(context, url);
        if (request != null && imageView != null) {
            // Converts dp to pixels, rounded: 8 dp at density 2.75 gives 8 * 2.75 + 0.5 = 22.5, so
            // 22 px.
            int radius = (int) (radiusDp * context.getResources().getDisplayMetrics().density + 0.5f);
            // CenterCrop runs first so the corners round the cropped picture; the radius stays at
            // least 1 px, so 0 dp gives 1 px.
            request.transform(new CenterCrop(), new RoundedCorners(Math.max(radius, 1))).into(imageView);
        }
    }

    public void loadDrawable(Context context, String url, ImageLoadCallback callback) {
        // SIZE_ORIGINAL asks Glide for the picture's own size.
        loadDrawable(context, url, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, callback);
    }

    /** Loads the drawable at the given size (Integer.MIN_VALUE: the original size). */
    public void loadDrawable(Context context, String url, int width, int height, ImageLoadCallback callback) {
        RequestBuilder<Drawable> request = request(context, url);
        if (request == null) {
            return;
        }
        // A one-element array lets the anonymous target read the exception that the listener,
        // which Glide calls first, stores.
        final Exception[] failure = new Exception[1];
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                failure[0] = e;
                // Returning false lets Glide go on to the target's onLoadFailed; true would stop
                // it there.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // False again, so the target still receives the drawable.
                return false;
            }
        }).into(new CustomTarget<Drawable>(width, height) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                callback.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                callback.onLoadFailed(failure[0], errorDrawable);
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                callback.onResourceReady(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                // Called when Glide clears the target; after this the callback should stop using
                // the drawable it received.
                callback.onLoadCleared(placeholder);
            }
        });
    }

    private static RequestBuilder<Drawable> request(Context context, String url) {
        // Glide refuses loads for a destroyed Activity, so these are dropped here instead.
        if (context == null || (context instanceof Activity && ((Activity) context).isDestroyed())) {
            return null;
        }
        return Glide.with(context).load(Consts.localize(url));
    }
}
