/*
 * Checks the message tab's conversation list end to end. Messages from three users are sent
 * through the backend. The list must show the official account first, then the conversations by
 * latest message, each with its last text and unread count. Tapping a row must open that
 * conversation. Typing a draft and going back must then show the draft in the row and hide the
 * unread count.
 */
package com.gj.rong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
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
public class ConversationListTest extends ChatTestBase {

    /**
     * Reads a TextView of the bound row at the adapter position, and throws if that row is not
     * bound yet.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * The message tab lists the conversations, the official account first, then the latest; a
     * row shows the name, the last message or the draft, and the unread count; a tap opens it.
     */
    @Test
    public void theMessageTabListsConversationsAndOpensThem() throws Exception {
        ChatMainActivity main = startMain("13800000004", "小李");
        Store.User official = user("官方客服");
        // Re-keys the user in the store under the fixed uid 2199963, removing and re-adding it so
        // the map key matches the new uid.
        app.backend.store.users.remove(official.uid);
        official.uid = "2199963";
        app.backend.store.users.put(official.uid, official);
        Store.User anna = user("安娜");
        Store.User bella = user("贝拉");
        chat().sendText(official, me, "欢迎来到视频交友");
        chat().sendText(anna, me, "你好");
        chat().sendText(anna, me, "在吗");
        Thread.sleep(10); // the server stamps each message with the real clock
        chat().sendText(bella, me, "晚上好");

        tab(main, ChatMainActivity.messageTabIndex);
        RecyclerView list = shown(main).getView().findViewById(R.id.chat_conversation_list);
        // Waits for all three parts together, because the list fills asynchronously: three items,
        // the third one bound, and the official account at the top.
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null
                && text(list, 0, R.id.tv_nickname).equals("官方客服"));
        assertEquals("贝拉", text(list, 1, R.id.tv_nickname));
        assertEquals("晚上好", text(list, 1, R.id.tv_content));
        assertEquals("安娜", text(list, 2, R.id.tv_nickname));
        assertEquals("在吗", text(list, 2, R.id.tv_content));
        // Anna sent two messages, so her row counts 2 unread. Bella's message is newer, which puts
        // her row above Anna's.
        assertEquals("2", text(list, 2, R.id.tv_unread_count));

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        RongConversationActivity chat = AppRule.launch(nextStarted(main));
        // Two items: Anna's two messages.
        AppRule.waitFor(() -> rows(chat) != null && rows(chat).getAdapter().getItemCount() == 2);
        assertEquals("安娜", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) chat.findViewById(R.id.et_input)).setText("等我一下");
        // Going back with text in the input keeps it as a draft. The row then shows the draft with
        // the [草稿] prefix instead of the last message.
        chat.onBackPressed();
        AppRule.waitFor(() -> text(list, 2, R.id.tv_content).equals("[草稿]等我一下"));
        // Opening the conversation read its messages, so the unread badge is hidden as INVISIBLE,
        // which keeps its space.
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_unread_count).getVisibility());
    }
}
