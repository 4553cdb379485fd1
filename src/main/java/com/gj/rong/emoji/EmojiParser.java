/*
 * Turns emoji tags in text into images. TAGS and ICONS are parallel arrays, parse finds each
 * bracketed token, and a token equal to a known tag gets an ImageSpan of the matching icon, drawn
 * as a square of the given size. EmojiPanel builds its buttons from the same two arrays.
 */
package com.gj.rong.emoji;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.gj.rong.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * The chat's emoji: tags such as "[微笑]" in a text, drawn as their pictures.
 */
public class EmojiParser {
    static final String[] TAGS = {"[微笑]", "[大笑]", "[害羞]", "[爱心]", "[玫瑰]", "[点赞]", "[流泪]", "[生气]"};
    static final int[] ICONS = {R.drawable.chat_emoji_0, R.drawable.chat_emoji_1, R.drawable.chat_emoji_2, R.drawable.chat_emoji_3,
            R.drawable.chat_emoji_4, R.drawable.chat_emoji_5, R.drawable.chat_emoji_6, R.drawable.chat_emoji_7};
    /**
     * Matches "[" followed by one or more non-bracket characters and then "]", so "[]" and nested
     * brackets never match.
     */
    private static final Pattern TAG = Pattern.compile("\\[[^\\[\\]]+]");

    public static SpannableString parse(CharSequence text) {
        return parse(text, AppContextProvider.dpToPx(20));
    }

    /** The text's own spans are kept. */
    public static SpannableString parse(CharSequence text, int size) {
        // A null text becomes an empty string, so the result is never null.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = TAG.matcher(spannable);
        while (matcher.find()) {
            // A token matching no tag, such as "[abc]", stays plain text. A known tag gets exactly
            // one span, because the tags differ from one another.
            for (int i = 0; i < TAGS.length; i++) {
                if (TAGS[i].equals(matcher.group())) {
                    spannable.setSpan(new ImageSpan(icon(i, size)), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }

    static Drawable icon(int index, int size) {
        Drawable drawable = AppContextProvider.getResources().getDrawable(ICONS[index]);
        // ImageSpan draws within the drawable's bounds, so without setBounds the icon would have
        // no size.
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
