/*
 * Implements ChatNormalService for ARouter's path lookup. Web pages and chats go straight to their
 * activities, and both reward dialogs go to the RedEnvelopeDialogManager singleton. The caller's
 * DialogListener is wrapped in a ListenerCallback, which maps each dialog event onto the
 * listener's matching method.
 */
package com.zenlemex.chatapp.route;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.listener.DialogCallback;
import com.gj.basemodule.listener.DialogListener;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.rong.activity.RongConversationActivity;
import com.lormedex.calridex.activities.UrlActivity;
import com.zenlemex.chatapp.model.RewardShowBean;
import com.zenlemex.chatapp.redenvelope.RedEnvelopeDialogManager;

import java.util.List;

/**
 * The chat app's ChatNormalService, found by ARouter.
 */
@Route(path = "/chat/ChatNormalService")
public class ChatNormalServiceImpl implements ChatNormalService {

    /**
     * Nothing needs setting up when ARouter creates the service.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void openWebPage(Context context, String url, boolean isRecharge) {
        UrlActivity.start(context, url, isRecharge);
    }

    @Override
    public void openChat(Context context, String nickname, String uid, String avatar, boolean isFollowed, boolean fromProfile) {
        // Only uid, nickname and avatar are passed on, together with a fixed false.
        RongConversationActivity.start(context, uid, nickname, avatar, false);
    }

    @Override
    public void showTaskRewardDialog(Context context, String taskIds, DialogListener listener) {
        RedEnvelopeDialogManager.get().showGenericEnvelope(context, taskIds, new ListenerCallback(listener));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void showRewardListDialog(Context context, String taskIds, List<?> rewards, DialogListener listener) {
        // An unchecked cast: the list must hold RewardShowBean.RewardList. Because of erasure, a
        // wrong element type is caught only when an element is read.
        RedEnvelopeDialogManager.get().showRewards(context, taskIds, (List<RewardShowBean.RewardList>) rewards, new ListenerCallback(listener));
    }

    /** The red envelope's dialog events as the caller's listener hears them. */
    private static class ListenerCallback implements DialogCallback {
        private final DialogListener listener;

        ListenerCallback(DialogListener listener) {
            this.listener = listener;
        }

        /**
         * The dialog being shown reaches the listener as onCreated, with the dialog itself.
         */
        @Override
        public void onShown(CommonDialog dialog) {
            listener.onCreated(dialog);
        }

        /**
         * A close, as distinct from a dismissal, reaches the listener as a cancel.
         */
        @Override
        public void onClosed() {
            listener.onCancel();
        }

        @Override
        public void onDismissed() {
            listener.onDismiss();
        }
    }
}
