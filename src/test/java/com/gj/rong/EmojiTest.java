/*
 * Checks the chat screen's emoji panel. Keys, found by content description, insert bracketed emoji
 * codes at the cursor as image spans. The delete key removes a whole code before the cursor, or a
 * single character otherwise. A sent message must show its emoji as an image span in the message
 * row.
 */
package com.gj.rong;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calridex.videolive.AppRule;
import com.gj.rong.activity.RongConversationActivity;
import com.zenlemex.chatapp.activity.ChatMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojiTest extends ChatTestBase {

    /**
     * Looks only in the panel's first child, taken as a row of keys, and clicks the key whose
     * content description matches. Fails if none matches.
     */
    private static void key(RongConversationActivity chat, String description) {
        ViewGroup row = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.panel_emoji)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (description.equals(row.getChildAt(i).getContentDescription())) {
                row.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no key " + description);
    }

    /** The emoji panel inserts emoji at the cursor and deletes the whole emoji before the cursor (a ']' typed alone goes alone); a sent emoji shows as a picture. */
    @Test
    public void emojiAreInsertedDeletedWholeAndSent() {
        ChatMainActivity main = startMain("13800000009", "小冯");
        RongConversationActivity chat = openChat(main, user("格蕾丝"));
        EditText input = chat.findViewById(R.id.et_input);

        AppRule.click(chat, R.id.ivEmoji);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.panel_emoji).getVisibility());
        input.setText("你好");
        // The cursor sits after 你好 (2 characters), so both emoji go at the end: 你好[微笑][玫瑰].
        input.setSelection(2);
        key(chat, "[微笑]");
        key(chat, "[玫瑰]");
        assertEquals("你好[微笑][玫瑰]", input.getText().toString());
        assertEquals(2, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        // Position 6 is right after [微笑] (2 + 4 characters), so delete removes that whole code,
        // not just its ']'.
        input.setSelection(6);
        key(chat, "删除");
        assertEquals("你好[玫瑰]", input.getText().toString());
        input.setSelection(input.length());
        // From the end, the first delete removes [玫瑰] whole and the second removes 好 alone,
        // leaving 你.
        key(chat, "删除");
        key(chat, "删除");
        assertEquals("你", input.getText().toString());
        // A lone ']' has no matching code before it, so delete removes just that one character.
        input.append("]");
        input.setSelection(input.length());
        key(chat, "删除");
        assertEquals("你", input.getText().toString());

        key(chat, "[爱心]");
        AppRule.click(chat, R.id.btn_send);
        AppRule.waitFor(() -> rows(chat).getAdapter().getItemCount() == 1 && rows(chat).findViewHolderForAdapterPosition(0) != null);
        TextView sent = rows(chat).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_message);
        // The sent message is 你 followed by [爱心], with exactly one image span for the emoji.
        assertEquals("你[爱心]", sent.getText().toString());
        assertEquals(1, ((Spanned) sent.getText()).getSpans(0, sent.length(), ImageSpan.class).length);
    }
}
