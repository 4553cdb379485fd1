package com.zenlemex.chatapp.mine.others;

/**
 * Told when the user followed or unfollowed someone from a list row's dialog.
 */
public interface FollowStateListener {
    void onFollowStateChanged();
}
