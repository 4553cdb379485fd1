/*
 * Checks paged history in a conversation opened from the list: 25 texts from one partner are put
 * through the backend first, then the test waits for a page of 20 under the partner's title with
 * the input bar visible. A pull loads the rest, and a further pull only raises the
 * no-more-messages toast.
 */
package com.gj.rong;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.calridex.videolive.AppRule;
import com.gj.rong.activity.RongConversationActivity;
import com.zenlemex.chatapp.activity.ChatMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends ChatTestBase {

    /** A conversation shows its 20 latest messages under the partner's name; pulling shows older ones. */
    @Test
    public void aConversationShowsItsHistoryInPages() {
        ChatMainActivity main = startMain("13800000005", "小周");
        Store.User cindy = user("辛迪");
        for (int i = 1; i <= 25; i++) {
            chat().sendText(cindy, me, "第" + i + "条");
        }
        RongConversationActivity chat = openFromList(main, cindy);
        // The row count is polled because the first page loads asynchronously after the screen
        // opens.
        AppRule.waitFor(() -> rows(chat).getAdapter().getItemCount() == 20);
        assertEquals("辛迪", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_bottom).getVisibility());
        rows(chat).scrollToPosition(0);
        AppRule.waitFor(() -> rows(chat).findViewHolderForAdapterPosition(0) != null);
        // With 25 messages and a page of 20, the first page holds messages 6 to 25, so the top row
        // reads 第6条.
        assertEquals("第6条", rowText(rows(chat), 0));

        pull(chat);
        // The pull prepends the 5 older messages, 20 + 5 = 25 rows, and after scrolling to the top
        // the first row reads 第1条.
        AppRule.waitFor(() -> rows(chat).getAdapter().getItemCount() == 25);
        rows(chat).scrollToPosition(0);
        AppRule.waitFor(() -> rows(chat).findViewHolderForAdapterPosition(0) != null);
        assertEquals("第1条", rowText(rows(chat), 0));
        pull(chat);
        // Nothing is older than message 1, so this pull adds no rows and only the toast changes.
        AppRule.waitFor(() -> chat.getString(R.string.rong_no_more_messages).equals(AppRule.lastToast()));
    }
}
