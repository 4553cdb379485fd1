package com.zenlemex.chatapp.mine.contract;

/**
 * Loads the me tab's user information.
 */
public interface UserPresenter {
    void loadUserInfo();

    void refresh();
}
