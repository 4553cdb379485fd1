/*
 * Keeps a lazily created singleton whose needPrivacy field is read from the preferences once, on
 * the first getInstance. setPrivacyFlag then keeps field and preference in step.
 */
package com.gj.basemodule.state;

import android.content.Context;
import android.content.SharedPreferences;

import com.gj.basemodule.login.LoginStatusHelper;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * App-wide state flags kept in the preferences: whether the privacy consent is still needed. The
 * log-in state is LoginStatusHelper's; setLoggedIn writes it there.
 */
public class AppStateManager {
    private static final String PREFS = "app_state";
    private static final String KEY_NEED_PRIVACY = "needPrivacy";
    private static AppStateManager instance;

    public boolean needPrivacy;

    public static synchronized AppStateManager getInstance() {
        if (instance == null) {
            instance = new AppStateManager();
            // Defaults to true, so consent is asked until a flag has been stored.
            instance.needPrivacy = prefs().getBoolean(KEY_NEED_PRIVACY, true);
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return AppContextProvider.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setPrivacyFlag(boolean needPrivacy) {
        this.needPrivacy = needPrivacy;
        // The field changes at once; apply writes the preference in the background.
        prefs().edit().putBoolean(KEY_NEED_PRIVACY, needPrivacy).apply();
    }

    public void setLoggedIn(boolean loggedIn) {
        LoginStatusHelper.getInstance().onLoginStatusChange(loggedIn);
    }
}
