/*
 * Keeps one flag both in memory and in the basic_settings preferences: it is loaded on the first
 * getInstance and written on each change.
 */
package com.gj.basemodule.config;

import android.content.Context;
import android.content.SharedPreferences;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * Local settings kept in the preferences: whether the chat tips are still to be shown.
 */
public class BasicSettings {
    private static final String PREFS = "basic_settings";
    private static BasicSettings instance;

    public boolean showChatTips;

    public static synchronized BasicSettings getInstance() {
        if (instance == null) {
            instance = new BasicSettings();
            // Defaults to true when nothing is stored, so a fresh install shows the tips.
            instance.showChatTips = prefs().getBoolean("showChatTips", true);
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return AppContextProvider.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setShowChatTips(boolean show) {
        showChatTips = show;
        // The field changes first and apply writes asynchronously, so readers see the new value at
        // once.
        prefs().edit().putBoolean("showChatTips", show).apply();
    }
}
