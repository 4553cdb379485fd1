/*
 * Sends a text in a new conversation. An empty send is refused with a toast and adds no row. A
 * real text clears the input, gets a row that ends without a spinner or failed mark, and reaches
 * the partner's imQueue in the backend.
 */
package com.gj.rong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.calridex.videolive.AppRule;
import com.gj.rong.activity.RongConversationActivity;
import com.zenlemex.chatapp.activity.ChatMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SendTextTest extends ChatTestBase {

    /** A text goes out through the server to the partner and is marked sent; empty text is refused. */
    @Test
    public void aTextIsSentThroughTheServerAndEmptyTextIsRefused() {
        ChatMainActivity main = startMain("13800000006", "小吴");
        Store.User dora = user("朵拉");
        RongConversationActivity chat = openChat(main, dora);

        AppRule.click(chat, R.id.btn_send);
        // An empty input only shows the empty-message toast; the list stays at 0 rows.
        assertEquals(chat.getString(R.string.rong_empty_send_message), AppRule.lastToast());
        assertEquals(0, rows(chat).getAdapter().getItemCount());

        ((EditText) chat.findViewById(R.id.et_input)).setText("你好呀");
        AppRule.click(chat, R.id.btn_send);
        // The input is cleared as soon as send is tapped, before the send completes.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_input)).getText().toString());
        // The row's spinner disappears only when the send finishes, so the wait includes it.
        AppRule.waitFor(() -> rows(chat).getAdapter().getItemCount() == 1 && rows(chat).findViewHolderForAdapterPosition(0) != null
                && rows(chat).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pb_sending).getVisibility() == View.GONE);
        View row = rows(chat).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("你好呀", rowText(rows(chat), 0));
        assertEquals(View.GONE, row.findViewById(R.id.iv_send_failed).getVisibility());
        // The partner's imQueue holding the text shows it went through the backend.
        assertTrue(String.valueOf(dora.extra.get("imQueue")).contains("你好呀"));
    }
}
