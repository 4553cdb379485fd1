package com.gj.basemodule.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.gj.basemodule.image.ImageLoader;

import java.io.File;

/**
 * Pictures given as a local file path (e.g. a compressed picture just sent) or as a URL.
 */
public class ImageUrlUtils {

    /** A URL or URI is returned as is; a file path becomes a file URI. */
    public static String getImageUrl(String imageData) {
        if (imageData == null || imageData.contains("://")) {
            return imageData;
        }
        return Uri.fromFile(new File(imageData)).toString();
    }

    public static void loadImage(Context context, String imageData, ImageView imageView) {
        ImageLoader.getInstance().loadImage(context, imageView, getImageUrl(imageData));
    }
}
