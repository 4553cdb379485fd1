package com.lormedex.calridex.user;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Shows a user: their profile page.
 */
public class UserDialogFactory {

    public static void show(Activity activity, String uid) {
        ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", uid).navigation(activity);
    }
}
