package com.zenlemex.chatapp.common;

import android.content.Context;
import android.content.SharedPreferences;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * Per user: when the recommend-to-greet dialog was last shown, and whether the user asked not to
 * see it again. Kept in the preferences.
 */
public class RecommendDialogRecorder {
    private static final String PREFS = "recommend_dialog";
    private static final RecommendDialogRecorder INSTANCE = new RecommendDialogRecorder();

    public static RecommendDialogRecorder getInstance() {
        return INSTANCE;
    }

    public void recordShown(String uid) {
        prefs().edit().putLong("shown_" + uid, System.currentTimeMillis()).apply();
    }

    public void setNoShowAgain(String uid, boolean noShowAgain) {
        prefs().edit().putBoolean("no_show_" + uid, noShowAgain).apply();
    }

    public boolean isNoShowAgain(String uid) {
        return prefs().getBoolean("no_show_" + uid, false);
    }

    private static SharedPreferences prefs() {
        return AppContextProvider.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
