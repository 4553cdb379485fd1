package com.lormedex.calridex.emoji;

import android.text.SpannableString;

/**
 * The emojis of the chat input, written as "[name]" in the text.
 */
public class EmojiManager {
    public static final String[] NAMES = {"微笑", "大笑", "害羞", "爱心", "鼓掌", "玫瑰", "再见", "点赞"};

    /** Taps on the emoji panel. */
    public interface OnEmojiListener {
        void onEmojiClick(SpannableString emoji);

        void onDeleteClick();
    }

    public static SpannableString toText(String name) {
        return new SpannableString("[" + name + "]");
    }
}
