package com.zenlemex.chatapp.mine.contract;

/**
 * Loads one's own info for the me tab.
 */
public interface UserPresenter {
    void loadUserInfo();

    /** Loads it again with the refresh indicator shown. */
    void refresh();
}
