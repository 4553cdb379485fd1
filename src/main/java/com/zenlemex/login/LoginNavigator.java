package com.zenlemex.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.BaseApp;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * The way to the log-in screen, and back from it once the user is logged in.
 */
public class LoginNavigator {
    private static final String LOGIN_PATH = "/login/LoginActivity";
    private static final LoginNavigator INSTANCE = new LoginNavigator();

    public static LoginNavigator getInstance() {
        return INSTANCE;
    }

    /** Closes the log-in screen: the user goes on where the app sent him after log-in. */
    public void navigateAfterLogin() {
        BaseApp.finishActivityByName("com.zenlemex.login.activitys.LoginActivity");
    }

    /**
     * Opens the log-in screen; reportFlag true when the device was reported already (a log-in
     * again in the same run).
     */
    public static void startLogin(Activity activity, boolean reportFlag) {
        ARouter.getInstance().build(LOGIN_PATH).withBoolean("reportFlag", reportFlag).navigation(activity);
    }

    public static void startLoginForRelult(Activity activity, boolean reportFlag, int requestCode) {
        ARouter.getInstance().build(LOGIN_PATH).withBoolean("reportFlag", reportFlag).navigation(activity, requestCode);
    }

    /** Tells why a log-in is needed, then opens the log-in screen for a result. */
    public static void toLogin(Activity activity, String tip, int requestCode) {
        if (!TextUtils.isEmpty(tip)) {
            AppContextProvider.showToast(tip);
        }
        ARouter.getInstance().build(LOGIN_PATH).navigation(activity, requestCode);
    }

    public static void requestLogin(Context context, String tip, int requestCode) {
        if (context instanceof Activity) {
            toLogin((Activity) context, tip, requestCode);
        } else {
            AppContextProvider.showToast(tip);
            ARouter.getInstance().build(LOGIN_PATH).navigation(context);
        }
    }
}
