/*
 * Defines the two sides of the chat screen: ChatView renders messages, hints, titles, gifts and
 * user info, and ChatPresenter drives it. The presenter receives its view through attachView and
 * lets go of it through detachView. The view also exposes shared state for the presenter to read,
 * such as the message list, the reply map, the gift set and the current chat settings.
 */
package com.gj.rong.contract;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.model.ChatSettingsInfo;
import com.gj.rong.model.ReplyMsgInfo;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.List;

public interface ChatContract {
    interface ChatView {

        void showText(String text);

        void showNotice(String notice);

        List<Message> getMessages();

        void addMessage(Message message);

        void removeMessage(Message message);

        void setLoading(boolean state);

        void clearMessages();

        void refresh();

        void showHint(String hint, boolean show);

        void setTitle(String title);

        void showConversation(Conversation conversation);

        void scrollToBottom();

        void hideKeyboard();

        void showUserInfo(IMUserInfo info);

        HashMap<String, ReplyMsgInfo> getReplyMessages();

        void finish();

        void showGift(LiveGift model, String giftName);

        LiveRoomGifts getGifts();

        void setUnreadCount(int unreadCount);

        ChatSettingsInfo getCurrentChatInfo();
    }

    /**
     * Besides the chat actions, the presenter exposes the hosting Activity and LifecycleOwner and
     * receives onPause and onDestroy, so implementations can tie their work to the screen's
     * lifecycle.
     */
    interface ChatPresenter {
        void deleteMessage(String msgId);

        void setUnreadCount(String text);

        void onMessagesLoaded(List<Message> messages);

        void setLoadMore(boolean flag);

        Activity getActivity2();

        void onDestroy();

        void onPause();

        void setChatInfo(ChatSettingsInfo info);

        void start2();

        void attachView(ChatView mChatView);

        void detachView();

        void showGiftPanelIfNeeded();

        void setRefreshing(boolean refreshing);

        LifecycleOwner getLifecycleOwner();

        void setSoundEnabled(boolean enabled);

        void scrollToBottom();

        void scrollToBottomIfNeeded();

        void scrollToTop();
    }
}
