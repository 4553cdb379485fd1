package com.zenlemex.chatapp.friends;

/**
 * Told by a friends list page when it starts a load and when the load has settled.
 */
public interface FriendInternalListener {
    void onRefreshRequested();

    void onDataLoaded();
}
