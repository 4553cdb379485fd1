package com.gj.basemodule.login;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.R;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * Handles the server's "not logged in" answer (code -100): the user counts as logged out, the
 * log-in state broadcast goes out and the log-in screen opens.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void handleNotLogin(boolean showTip) {
        LoginStatusHelper.getInstance().onLoginStatusChange(false);
        AppContextProvider.getContext().sendBroadcast(new Intent("login_status_change_action")
                .setPackage(AppContextProvider.getContext().getPackageName()));
        if (showTip) {
            AppContextProvider.showToast(R.string.base_login_expired);
        }
        ARouter.getInstance().build("/login/LoginActivity").navigation();
    }
}
