/*
 * Checks receiving messages in two cases. A text from one partner shows in the open conversation
 * and is read there. A text for a conversation that is not open puts that conversation first in
 * the message-tab list with an unread count of 1, while the read one shows no count, and the
 * unread count also appears as the badge on the message tab.
 */
package com.gj.rong;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calridex.videolive.AppRule;
import com.gj.rong.activity.RongConversationActivity;
import com.zenlemex.chatapp.activity.ChatMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ReceiveTest extends ChatTestBase {

    /**
     * A message from another user arrives in the open conversation (read at once) and in the
     * list; one for a closed conversation counts as unread there and on the message tab.
     */
    @Test
    public void messagesArriveInTheOpenConversationAndInTheList() {
        ChatMainActivity main = startMain("13800000011", "小黄");
        Store.User ivy = user("艾薇");
        Store.User jack = user("杰克");
        RongConversationActivity chat = openChat(main, ivy);
        chat().sendText(ivy, me, "你好");
        AppRule.waitFor(() -> rows(chat).getAdapter().getItemCount() == 1 && rows(chat).findViewHolderForAdapterPosition(0) != null);
        assertEquals("你好", rowText(rows(chat), 0));
        // Leaving the conversation this way keeps its message read, so it adds no unread count
        // later.
        chat.onBackPressed();

        tab(main, ChatMainActivity.messageTabIndex);
        TextView badge = ((ViewGroup) main.findViewById(com.mosheng.jiaoyouba.R.id.main_tabs))
                .getChildAt(ChatMainActivity.messageTabIndex).findViewById(com.mosheng.jiaoyouba.R.id.pop_number);
        // The badge starts hidden because the only message so far was read in the open
        // conversation.
        assertEquals(View.GONE, badge.getVisibility());
        chat().sendText(jack, me, "在吗");
        RecyclerView list = shown(main).getView().findViewById(R.id.chat_conversation_list);
        // The list holds both conversations with the newest first, so the second partner's
        // conversation is at position 0.
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("杰克", ((TextView) first.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("在吗", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_unread_count)).getText().toString());
        // The read conversation hides its count with INVISIBLE rather than GONE, so the row keeps
        // its layout.
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_unread_count).getVisibility());
        // The badge updates asynchronously, so it is polled before its text is read.
        AppRule.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
    }
}
