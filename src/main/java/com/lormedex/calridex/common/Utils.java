package com.lormedex.calridex.common;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * Level icons: the address of a level's drawable and the icon inside a text.
 */
public class Utils {

    public static String getLevelImageResourceUri(String prefix, String level) {
        return "android.resource://" + AppContextProvider.getPackageName() + "/drawable/" + prefix + level;
    }

    /** The icon at the address as a text of one picture of the given height; empty when there is none. */
    public static SpannableString getImageToSpannableString(TextView view, String uri, int size) {
        int id = view.getResources().getIdentifier(Uri.parse(uri).getLastPathSegment(), "drawable", AppContextProvider.getPackageName());
        if (id == 0) {
            return new SpannableString("");
        }
        Drawable drawable = view.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * size / Math.max(1, drawable.getIntrinsicHeight()), size);
        SpannableString text = new SpannableString(" ");
        text.setSpan(new ImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
