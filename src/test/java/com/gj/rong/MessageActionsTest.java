/*
 * Covers what happens to one sent text after a failure: sending while disconnected marks it
 * failed, a tap on the mark resends it once the connection is back, and a long-press menu copies
 * it to the clipboard or deletes it. It also checks that a draft typed before leaving with the
 * emoji panel open is in the input again when the conversation reopens. The two helpers wait for a
 * bound row and drive the long-press popup.
 */
package com.gj.rong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.ListPopupWindow;

import com.calridex.videolive.AppRule;
import com.gj.rong.activity.RongConversationActivity;
import com.zenlemex.chatapp.activity.ChatMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.RongIMClient;
import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MessageActionsTest extends ChatTestBase {

    private static View row(RongConversationActivity chat, int position) {
        // A holder can be missing until layout binds it, so the helper polls before reading its
        // item view.
        AppRule.waitFor(() -> rows(chat).findViewHolderForAdapterPosition(position) != null);
        return rows(chat).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-press on the message, then the menu's item (0 copy, 1 delete). */
    private static void menu(RongConversationActivity chat, int item) throws Exception {
        // The menu always targets the row at position 0, which in this test is the only message.
        row(chat, 0).findViewById(R.id.tv_message).performLongClick();
        // The popup is a private field of the conversation fragment, so it is read by reflection
        // from the activity's first fragment, which the test takes to be that fragment.
        java.lang.reflect.Field field = com.gj.rong.fragment.RongConversationFragment.class.getDeclaredField("menuPopupWindow");
        field.setAccessible(true);
        ListPopupWindow popup = (ListPopupWindow) field.get(chat.getSupportFragmentManager().getFragments().get(0));
        assertTrue(popup.isShowing());
        popup.performItemClick(item);
        AppRule.waitFor(() -> true);
    }

    /**
     * A text that failed without a connection is sent again by a tap on its mark; a long press
     * copies or deletes it; a draft left by the back arrow with the emoji panel open is there
     * again on return.
     */
    @Test
    public void failedTextsAreResentCopiedDeletedAndDraftsKept() throws Exception {
        ChatMainActivity main = startMain("13800000012", "小林");
        Store.User kate = user("凯特");
        RongConversationActivity chat = openChat(main, kate);

        // Dropping the connection before sending makes the send fail, so the row gets its failed
        // mark.
        RongIMClient.getInstance().disconnect();
        ((EditText) chat.findViewById(R.id.et_input)).setText("第一条");
        AppRule.click(chat, R.id.btn_send);
        AppRule.waitFor(() -> row(chat, 0).findViewById(R.id.iv_send_failed).getVisibility() == View.VISIBLE);
        AppRule.click(chat, R.id.iv_send_failed);
        // A tap on the mark while still disconnected does not resend; it only shows the
        // connect-failed toast.
        assertEquals(chat.getString(R.string.im_server_connect_failed), AppRule.lastToast());
        // This broadcast carries loginType 1, and the test then waits for connected() to hold
        // before tapping the mark again.
        main.sendBroadcast(new android.content.Intent("login_status_change_action").putExtra("loginType", 1));
        AppRule.waitFor(ChatTestBase::connected);
        row(chat, 0).findViewById(R.id.iv_send_failed).performClick();
        // The resend reuses the same row: the list still holds one row, with neither the failed
        // mark nor the sending spinner showing.
        AppRule.waitFor(() -> rows(chat).getAdapter().getItemCount() == 1
                && row(chat, 0).findViewById(R.id.iv_send_failed).getVisibility() == View.GONE
                && row(chat, 0).findViewById(R.id.pb_sending).getVisibility() == View.GONE);
        // The text in the partner's imQueue shows that the resent message reached the backend.
        assertTrue(String.valueOf(kate.extra.get("imQueue")).contains("第一条"));

        ((EditText) chat.findViewById(R.id.et_input)).setText("晚点聊");
        // The emoji panel is left open when the back arrow is pressed, which is the case the draft
        // must survive.
        AppRule.click(chat, R.id.ivEmoji);
        AppRule.click(chat, R.id.iv_back);
        RongConversationActivity again = openChat(main, kate);
        assertEquals("晚点聊", ((EditText) again.findViewById(R.id.et_input)).getText().toString());

        menu(again, 0);
        ClipboardManager clipboard = (ClipboardManager) again.getSystemService(Context.CLIPBOARD_SERVICE);
        // Item 0 of the menu puts the message text on the clipboard as the first item of the
        // primary clip.
        assertEquals("第一条", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(again.getString(R.string.im_copy_success), AppRule.lastToast());
        menu(again, 1);
        // Item 1 deletes the message, so the list ends with no rows.
        AppRule.waitFor(() -> rows(again).getAdapter().getItemCount() == 0);
    }
}
