/*
 * Keeps the login flag in memory and in the login_status preferences; the first getInstance reads
 * it, defaulting to false, and each onLoginStatusChange writes both.
 */
package com.gj.basemodule.login;

import android.content.Context;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * Whether a user is logged in; kept in the preferences so that a restart stays logged in.
 */
public class LoginStatusHelper {
    private static final String PREFS = "login_status";
    private static LoginStatusHelper instance;

    /**
     * Assigning this field directly skips persistence; onLoginStatusChange does both.
     */
    public boolean isLogin;

    /**
     * Synchronized so that the preferences are read once, by the first caller.
     */
    public static synchronized LoginStatusHelper getInstance() {
        if (instance == null) {
            instance = new LoginStatusHelper();
            instance.isLogin = AppContextProvider.getContext()
                    .getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("isLogin", false);
        }
        return instance;
    }

    public void onLoginStatusChange(boolean login) {
        isLogin = login;
        // The field changes first and apply writes asynchronously, so readers see the new value at
        // once.
        AppContextProvider.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean("isLogin", login).apply();
    }
}
