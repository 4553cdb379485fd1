package com.lormedex.calridex.callback;

/**
 * Told when the user followed (true) or unfollowed (false) someone.
 */
public interface AttentionCallback {
    void onAttentionChanged(String uid, boolean isAttention);
}
