package com.gj.basemodule.route.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.gj.basemodule.listener.DialogListener;

import java.util.List;

/**
 * ARouter service of the chat app that other modules call: web pages, chats and reward dialogs.
 */
public interface ChatNormalService extends IProvider {
    void openWebPage(Context context, String url, boolean isRecharge);

    void openChat(Context context, String nickname, String uid, String avatar, boolean isFollowed, boolean fromProfile);

    void showTaskRewardDialog(Context context, String taskIds, DialogListener listener);

    /** rewards: the reward list of the task (RewardShowBean.RewardList items). */
    void showRewardListDialog(Context context, String taskIds, List<?> rewards, DialogListener listener);
}
