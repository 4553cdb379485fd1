/*
 * Builds the emoji panel once, in the constructor: a four-column grid with one key per name in
 * EmojiManager.NAMES, then a delete key, replacing whatever the panel held. Taps read the listener
 * when they happen, so setEmojiListener may come after construction; with no listener a tap does
 * nothing.
 */
package com.lormedex.calridex.emoji;

import android.content.Context;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormedex.calridex.R;

/**
 * Fills the emoji panel with the emojis and a delete key, and reports taps to its listener.
 */
public class EmojiPanelHelper {
    private EmojiManager.OnEmojiListener listener;

    public EmojiPanelHelper(Context context, RelativeLayout panel) {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        for (String name : EmojiManager.NAMES) {
            TextView key = key(context, "[" + name + "]");
            key.setOnClickListener(v -> {
                if (listener != null) {
                    // Sends a fresh "[name]" span, the same text the key shows.
                    listener.onEmojiClick(EmojiManager.toText(name));
                }
            });
            grid.addView(key);
        }
        TextView delete = key(context, context.getString(R.string.live_emoji_delete));
        delete.setId(R.id.emoji_delete);
        delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteClick();
            }
        });
        grid.addView(delete);
        panel.removeAllViews();
        panel.addView(grid);
    }

    private static TextView key(Context context, String text) {
        TextView key = new TextView(context);
        key.setText(text);
        // Padding is in pixels, so the keys' size varies with screen density.
        key.setPadding(16, 16, 16, 16);
        return key;
    }

    public void setEmojiListener(EmojiManager.OnEmojiListener listener) {
        this.listener = listener;
    }
}
