package com.lormedex.calridex.user;

import android.app.Activity;

import cn.lormedex.calridex.ui.dialog.FollowDialog;

/**
 * Opens a user's card (FollowDialog) and hands it back for reuse.
 */
public class UserDialogFactory {
    private static final String ROLE_USER = "2";

    public static FollowDialog createUserDialog(Activity activity, String nickname, String uid, String headPic, boolean followable) {
        FollowDialog dialog = new FollowDialog(activity, nickname, ROLE_USER, uid, null, false, followable);
        dialog.show();
        return dialog;
    }

    public static FollowDialog createFollowDialog(Activity activity, String nickname, String uid, String headPic, boolean followable) {
        return createUserDialog(activity, nickname, uid, headPic, followable);
    }

    public static FollowDialog create(Activity activity, String nickname, String uid, String headPic, boolean followable) {
        return createUserDialog(activity, nickname, uid, headPic, followable);
    }

    /** The card of a user known only by id; the name comes with the loaded info. */
    public static FollowDialog show(Activity activity, String uid) {
        return createUserDialog(activity, null, uid, null, true);
    }
}
