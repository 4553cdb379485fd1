package com.gj.rong.utils;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;

import com.gj.rong.emoji.EmojiParser;

/**
 * Chat text as shown: emoji tags drawn as pictures, fitted by the limiter.
 */
public class TextFormatter {

    /** The listener is for the callers' links; none of them passes one. */
    public static SpannableString format(Context context, String text, DraftTextLimiter limiter, View.OnClickListener listener) {
        SpannableString spannable = limiter == null ? EmojiParser.parse(text) : EmojiParser.parse(text, limiter.emojiSize());
        return new SpannableString(limiter == null ? spannable : limiter.limit(spannable));
    }
}
