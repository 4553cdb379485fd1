package tv.zenlemex.core.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads an image into a view with Glide: getInstance().newRequest(), then load, placeholder,
 * error and transform (2 = a circle), then into.
 */
public class ImageRequestBuilder {
    /** transform code: crop to a circle. */
    public static final int TRANSFORM_CIRCLE = 2;
    private static final ImageRequestBuilder INSTANCE = new ImageRequestBuilder();

    private Object model;
    private RequestOptions options = new RequestOptions();

    public static ImageRequestBuilder getInstance() {
        return INSTANCE;
    }

    public ImageRequestBuilder newRequest() {
        return new ImageRequestBuilder();
    }

    /** A url or path (String), or a Uri. */
    public ImageRequestBuilder load(Object model) {
        this.model = model;
        return this;
    }

    public ImageRequestBuilder placeholder(int resId) {
        options = options.placeholder(resId);
        return this;
    }

    public ImageRequestBuilder error(int resId) {
        options = options.error(resId);
        return this;
    }

    public ImageRequestBuilder transform(int[] transforms) {
        for (int transform : transforms) {
            if (transform == TRANSFORM_CIRCLE) {
                options = options.circleCrop();
            }
        }
        return this;
    }

    public void into(Context context, ImageView view) {
        Glide.with(context).load(model).apply(options).into(view);
    }
}
