package com.zenlemex.chatapp.route;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.listener.DialogListener;
import com.gj.basemodule.route.service.ChatNormalService;
import com.lormedex.calridex.activities.UrlActivity;

import java.util.List;

/**
 * The chat app's ChatNormalService, found by ARouter.
 */
@Route(path = "/chat/ChatNormalService")
public class ChatNormalServiceImpl implements ChatNormalService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void openWebPage(Context context, String url, boolean isRecharge) {
        UrlActivity.start(context, url, isRecharge);
    }

    @Override
    public void openChat(Context context, String nickname, String uid, String avatar, boolean isFollowed, boolean fromProfile) {
    }

    @Override
    public void showTaskRewardDialog(Context context, String taskIds, DialogListener listener) {
    }

    @Override
    public void showRewardListDialog(Context context, String taskIds, List<?> rewards, DialogListener listener) {
    }
}
