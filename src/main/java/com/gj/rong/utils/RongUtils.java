/*
 * Stores per-user one-time tip flags in a private preferences file and copies message text to the
 * clipboard. Each flag's key joins the tip name and the uid with an underscore, so the same tip is
 * tracked separately for each user.
 */
package com.gj.rong.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Tips shown once per user, and copying message text.
 */
public class RongUtils {
    private static final String PREFS = "rong_tips";

    public static boolean isTipShown(Context context, String tip, String uid) {
        // Returns false until setTipShown stores a value; for example, tip "gift" with uid "42"
        // reads the key "gift_42".
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(tip + "_" + uid, false);
    }

    public static void setTipShown(Context context, String tip, String uid, boolean shown) {
        // apply() writes to disk in the background, but a read made straight afterwards already
        // sees the new value in memory.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(tip + "_" + uid, shown).apply();
    }

    public static boolean copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // If there is no clipboard service, nothing is copied and false tells the caller.
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }
}
