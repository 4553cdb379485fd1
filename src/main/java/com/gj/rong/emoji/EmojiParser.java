package com.gj.rong.emoji;

import android.text.SpannableString;

/**
 * Text with emoji tags for a TextView. Minimal form (moments area): the text as it is, its spans
 * kept; the chat area's full form draws the tags as emoji.
 */
public class EmojiParser {

    public static SpannableString parse(CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }
}
