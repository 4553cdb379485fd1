/*
 * Sends texts that the server refuses and checks what each refusal shows. A missing nickname adds
 * a notice row asking to finish the profile, a price above the balance opens the recharge dialog,
 * and a pending red packet opens the envelope dialog. That envelope opens only once, even though
 * two sends are refused for it. Each refused text keeps its failed mark. Row positions follow the
 * order of sends and notices: 0 text, 1 notice, 2 text, 3 and 4 texts.
 */
package com.gj.rong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calridex.audiochat.AudioChatResources;
import com.calridex.videolive.AppRule;
import com.gj.rong.activity.RongConversationActivity;
import com.zenlemex.chatapp.activity.ChatMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SendErrorsTest extends ChatTestBase {

    private static void send(RongConversationActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_input)).setText(text);
        AppRule.click(chat, R.id.btn_send);
    }

    private static View lastRow(RongConversationActivity chat, int count) {
        // Waits for exactly count rows, then scrolls so the last one, at count - 1, gets bound
        // before it is returned.
        AppRule.waitFor(() -> rows(chat).getAdapter().getItemCount() == count);
        rows(chat).scrollToPosition(count - 1);
        AppRule.waitFor(() -> rows(chat).findViewHolderForAdapterPosition(count - 1) != null);
        return rows(chat).findViewHolderForAdapterPosition(count - 1).itemView;
    }

    private static boolean failed(RongConversationActivity chat, int position) {
        // Assumes the holder at position is bound; it is called only after lastRow has scrolled
        // there, inside waitFor.
        View row = rows(chat).findViewHolderForAdapterPosition(position).itemView;
        return row.findViewById(R.id.iv_send_failed).getVisibility() == View.VISIBLE;
    }

    /**
     * A refused text stays failed with its notice: an unfinished profile asks to finish it
     * (50202), too few coins open the recharge dialog (50203), an unopened red envelope opens
     * it (50204), once however often it is asked for.
     */
    @Test
    public void refusedTextsShowWhatTheServerAsksFor() throws InterruptedException {
        ChatMainActivity main = startMain("13800000007", "小郑");
        Store.User emma = user("艾玛");
        RongConversationActivity chat = openChat(main, emma);

        me.nickname = null;
        send(chat, "在吗");
        View notice = lastRow(chat, 2);
        // The profile notice text is the two verify strings joined with nothing in between.
        assertEquals(chat.getString(R.string.im_verify_1) + chat.getString(R.string.im_verify_2),
                ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
        AppRule.waitFor(() -> failed(chat, 0));

        me.nickname = "小郑";
        emma.extra.put("messagePrice", "5");
        send(chat, "在吗");
        String tip = chat.getString(AudioChatResources.string.no_balance_to_recharge_task_tip);
        AppRule.waitFor(() -> AppRule.dialogWith(com.gj.basemodule.R.id.base_dialog_message) != null);
        Dialog balance = AppRule.dialogWith(com.gj.basemodule.R.id.base_dialog_message);
        assertEquals(tip, ((TextView) balance.findViewById(com.gj.basemodule.R.id.base_dialog_message)).getText().toString());
        // The second text is at position 2, after the first text and its notice; the coin refusal
        // adds no row.
        AppRule.waitFor(() -> failed(chat, 2));
        balance.dismiss();

        // A price of 0 removes the coin refusal, and a red packet rp7 worth 5 is set up as
        // pending.
        emma.extra.put("messagePrice", "0");
        Map<String, Long> redPackets = new LinkedHashMap<>();
        redPackets.put("rp7", 5L);
        me.extra.put("redPackets", redPackets);
        send(chat, "在吗");
        // Two sends give rows 3 and 4, five rows in all, and both are refused for the same
        // envelope.
        send(chat, "在吗");
        lastRow(chat, 5);
        AppRule.waitFor(() -> {
            // Called on every poll, so the wait can go on while waiting for both failed marks and
            // the envelope dialog.
            AppRule.closeRecommendations();
            return failed(chat, 3) && failed(chat, 4) && AppRule.dialogWith(R.id.chat_envelope_open) != null;
        });
        Dialog envelope = AppRule.dialogWith(R.id.chat_envelope_open);
        envelope.findViewById(R.id.chat_envelope_open).performClick();
        AppRule.waitFor(() -> ((TextView) envelope.findViewById(R.id.chat_envelope_result)).getText().toString().equals("奖励红包 +5"));
        // Opening the envelope credits its 5 coins to the balance.
        assertEquals(5, me.coin);
        AppRule.waitFor(() -> !envelope.isShowing());
        // A real second plus draining the main looper lets any envelope dialog queued for the
        // second refused text appear before the null check.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the same envelope opens once", AppRule.dialogWith(R.id.chat_envelope_open));
    }
}
