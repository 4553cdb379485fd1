package com.lormedex.calridex.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.api.ApiPaths;
import com.gj.basemodule.route.service.ChatNormalService;
import com.lormedex.calridex.live.data.LiveRepository;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.zenlemex.login.activitys.PhoneBindActivity;

import java.util.HashMap;
import java.util.Map;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * The ways from the live screens to a user: profile, private chat, report, bind phone, the
 * user's party room.
 */
public class UserProfileNavigator {

    public static void open(Context context, String uid) {
        open(context, uid, 0);
    }

    /** The user's profile page. */
    public static void open(Context context, String uid, int from) {
        ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", uid).navigation(context);
    }

    /** The private chat with the room's anchor. */
    public static void openConversation(Activity activity, LiveRoomInfoBean.Moderator moderator, int from) {
        openUserInfo(activity, moderator.id, moderator.trueName, moderator.headPic, 0, null);
    }

    /** The private chat with a user. */
    public static void openUserInfo(Activity activity, String uid, String nickname, String headPic,
                                    int identity, String gender) {
        ARouter.getInstance().navigation(ChatNormalService.class)
                .openChat(activity, nickname, uid, headPic, false, false);
    }

    /** Reports the room or the user (type Constants.COMMON_REPORT_TYPE_ROOM / _USER). */
    public static void openReport(Context context, String type, String id, int from) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("id", id);
        LiveRepository.getInstance().post(ApiPaths.userReportPath, params)
                .subscribe(result -> AppContextProvider.showToast("举报成功"),
                        error -> AppContextProvider.showToast(error.getMessage()));
    }

    public static void openBindPhone(Activity activity, int requestCode, boolean fromSetting) {
        activity.startActivityForResult(new Intent(activity, PhoneBindActivity.class), requestCode);
    }

    /** The user's party (social-live) room. */
    public static void openSocialLive(Context context, String uid, String lastRid, int from) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", uid);
        params.put("EXTRA_LAST_RID", lastRid);
        ActivityJumper.startLiveRoom(context, params, false);
    }
}
