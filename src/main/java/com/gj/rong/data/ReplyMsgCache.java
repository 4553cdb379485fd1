package com.gj.rong.data;

import android.content.Context;

/**
 * Replies already looked up (by server message id), and whether the user and a chat partner
 * follow each other.
 */
public class ReplyMsgCache {
    private static final ReplyMsgCache INSTANCE = new ReplyMsgCache();

    public static ReplyMsgCache getInstance() {
        return INSTANCE;
    }

    public boolean isHandled(Context context, String msgId) {
        return context.getSharedPreferences("reply_msg_handled", Context.MODE_PRIVATE).getBoolean(msgId, false);
    }

    public void markHandled(Context context, String msgId) {
        context.getSharedPreferences("reply_msg_handled", Context.MODE_PRIVATE).edit().putBoolean(msgId, true).apply();
    }

    public void saveAttentionTogether(Context context, String targetId, boolean together) {
        context.getSharedPreferences("attention_together", Context.MODE_PRIVATE).edit().putBoolean(targetId, together).apply();
    }
}
