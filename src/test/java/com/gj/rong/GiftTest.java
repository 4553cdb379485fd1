/*
 * Checks sending a gift from the chat's gift panel. With 100 coins the user picks the second of
 * three gifts and sends one. The panel's balance, the coin and income values in the store, the
 * chat row and the recipient's IM queue must all reflect the gift.
 */
package com.gj.rong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calridex.videolive.AppRule;
import com.gj.rong.activity.RongConversationActivity;
import com.zenlemex.chatapp.activity.ChatMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class GiftTest extends ChatTestBase {

    /** A gift from the gift panel costs its price, shows in the chat, and the panel shows the new balance. */
    @Test
    public void aGiftFromThePanelIsSentAndTheBalanceUpdates() {
        ChatMainActivity main = startMain("13800000010", "小陈");
        // Set on the store's own user object, so the backend serves this balance to the app.
        me.coin = 100;
        Store.User hana = user("哈娜");
        RongConversationActivity chat = openChat(main, hana);
        AppRule.waitFor(() -> chat.findViewById(R.id.iv_gift).getVisibility() == View.VISIBLE);

        AppRule.click(chat, R.id.iv_gift);
        ViewGroup gifts = chat.findViewById(R.id.chat_gift_list);
        AppRule.waitFor(() -> gifts.isShown() && gifts.getChildCount() == 3);
        // The second gift. Its price of 10 follows from the balance dropping from 100 to 90.
        gifts.getChildAt(1).performClick();
        assertEquals("1", ((TextView) chat.findViewById(R.id.chat_gift_count)).getText().toString());
        AppRule.click(chat, R.id.chat_gift_send);

        TextView balance = chat.findViewById(R.id.chat_gift_balance);
        AppRule.waitFor(() -> balance.getText().toString().equals("余额：90"));
        assertEquals(90, me.coin);
        // The recipient's income rises by the same 10 coins.
        assertEquals(10, hana.income);
        AppRule.waitFor(() -> rows(chat).getAdapter().getItemCount() == 1 && rows(chat).findViewHolderForAdapterPosition(0) != null);
        assertEquals("送出爱心 x1", rowText(rows(chat), 0));
        // The gift must reach the recipient's queue as a GJ:TxtCustom message. String.valueOf
        // turns a missing queue into "null", so the check fails instead of throwing.
        assertTrue(String.valueOf(hana.extra.get("imQueue")).contains("GJ:TxtCustom"));
    }
}
