/*
 * Builds a single horizontal row of 36dp image buttons inside the given panel. There is one button
 * per EmojiParser tag, showing that tag's icon, and a delete button after them. An emoji tap sends
 * the tag, rendered by EmojiParser.parse, to the listener. The listener is read at tap time, so it
 * can be set after the constructor runs.
 */
package com.gj.rong.emoji;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gj.rong.R;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * The emoji keyboard inside a panel: one button per emoji, then a delete button.
 */
public class EmojiPanel {
    private OnEmojiClickListener listener;

    public EmojiPanel(Activity activity, ViewGroup panel) {
        LinearLayout row = new LinearLayout(activity);
        int size = AppContextProvider.dpToPx(36);
        // The loop runs TAGS.length + 1 times, and the extra last index becomes the delete button;
        // with the 8 tags, i 0 to 7 are emoji and i 8 is delete.
        for (int i = 0; i <= EmojiParser.TAGS.length; i++) {
            ImageView button = new ImageView(activity);
            // The lambda needs an effectively final copy of the loop index.
            final int index = i;
            if (i < EmojiParser.TAGS.length) {
                // ICONS is indexed by the same i as TAGS, so it must have at least as many
                // entries.
                button.setImageResource(EmojiParser.ICONS[i]);
                button.setContentDescription(EmojiParser.TAGS[i]);
                button.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onEmojiClick(EmojiParser.parse(EmojiParser.TAGS[index]));
                    }
                });
            } else {
                button.setImageResource(R.drawable.chat_emoji_delete);
                button.setContentDescription("删除");
                button.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                });
            }
            // Every button goes into one LinearLayout with no wrapping or scrolling, so more tags
            // only make the row longer.
            row.addView(button, new LinearLayout.LayoutParams(size, size));
        }
        panel.addView(row);
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }

    public interface OnEmojiClickListener {
        void onEmojiClick(android.text.SpannableString spannableString);

        void onDeleteClick();
    }
}
