package com.gj.basemodule.session;

import android.content.Context;
import android.content.SharedPreferences;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * The session values the server hands out (e.g. "PHPSESSID", "uid") and other stored strings
 * such as "public_key", kept in the preferences.
 */
public class SessionStore {
    private static final String PREFS = "session_store";
    private static final SessionStore INSTANCE = new SessionStore();

    public static SessionStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextProvider.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return prefs().getString(key, null);
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
