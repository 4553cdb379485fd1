package com.lormedex.calridex.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

/**
 * Helpers of the live module: level icons as text.
 */
public class Utils {
    private static final String DRAWABLE_URI = "android.resource://drawable/";

    /** The level's icon, e.g. ("icon_user_level_", "3") gives the drawable icon_user_level_3. */
    public static String getLevelImageResourceUri(String pix, String level) {
        return DRAWABLE_URI + pix + level;
    }

    /** The icon of the uri as an image span in text of the given height; its name when there is no icon. */
    public static SpannableString getImageToSpannableString(TextView textView, String uri, int maxSize) {
        Context context = textView.getContext();
        String name = uri.substring(uri.lastIndexOf('/') + 1);
        SpannableString text = new SpannableString(name);
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id != 0) {
            Drawable drawable = context.getResources().getDrawable(id);
            int width = drawable.getIntrinsicHeight() > 0
                    ? drawable.getIntrinsicWidth() * maxSize / drawable.getIntrinsicHeight() : maxSize;
            drawable.setBounds(0, 0, width, maxSize);
            text.setSpan(new ImageSpan(drawable), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
