/*
 * One logged-in viewer with 100 coins and one broadcast card sends through the same chat input in
 * three modes: plain chat, barrage (after input_type_button) and broadcast (after
 * iv_broadcast_card). Coins are tracked across the modes. A barrage costs BARRAGE_PRICE. The first
 * broadcast uses up the card and leaves the coins unchanged. The second broadcast, with no card
 * left, confirms a coin charge and costs BROADCAST_PRICE. The package-level send and confirm
 * helpers are reused by the other room tests.
 */
package com.lormedex.calridex.live;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.type;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;


import com.calridex.videolive.AppRule;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.activities.LivePlayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.LiveRoutes;
import standin.backend.Store;

/** Chat, barrage and broadcasts from the chat input, and its log-in and bind-phone gates. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatTest {
    @Rule
    public final AppRule app = new AppRule();

    /**
     * Each call creates a new anchor and opens a new room.
     */
    private LiveRoutes.Room room() {
        return LiveRoutes.of(app.backend).openRoom(app.backend.store.createUser("主播小美", 2), "晚上好");
    }

    /**
     * Types into the message box and then presses send; whichever input mode is active at that
     * moment decides how the text goes out.
     */
    static void send(LivePlayActivity activity, String text) {
        type(activity, R.id.playing_et_msg_content, text);
        click(activity, R.id.playing_btn_send_msg);
    }

    /**
     * Waits for a dialog holding the given text, then presses its btn_dialog_positive; the dialog
     * is read only after the wait.
     */
    static void confirm(String message) {
        waitFor(() -> LiveRooms.dialogShows(message));
        LiveRooms.dialog().findViewById(R.id.btn_dialog_positive).performClick();
    }

    @Test
    public void chatBarrageAndBroadcastsByCardThenByMoney() {
        LiveRoutes.Room room = room();
        LiveRoutes live = LiveRoutes.of(app.backend);
        Store.User me = LiveRooms.login(app, "13800000001", "观众甲");
        // The balance is set on the backend's user record after the log-in, so the coin checks
        // start from 100.
        me.coin = 100;
        live.setCards(me, 1);
        LivePlayActivity activity = LiveRooms.enter(app, room);
        waitFor(() -> room.socketsOf(me) == 1);

        click(activity, R.id.live_chat);
        send(activity, "大家好");
        waitFor(() -> LiveRooms.shows(activity, "观众甲：大家好"));

        click(activity, R.id.input_type_button);
        send(activity, "来一条弹幕");
        waitFor(() -> LiveRooms.shows(activity, "观众甲：来一条弹幕"));
        // Worked value: 100 coins minus BARRAGE_PRICE, deducted once for the barrage.
        assertEquals(100 - LiveRoutes.BARRAGE_PRICE, me.coin);

        click(activity, R.id.iv_broadcast_card);
        send(activity, "全站广播");
        confirm("确定使用一张广播卡发送广播吗？");
        waitFor(() -> LiveRooms.shows(activity, "观众甲：全站广播"));
        assertEquals(0, live.cards(me));
        // The broadcast paid with the card leaves the coins where the barrage left them.
        assertEquals(100 - LiveRoutes.BARRAGE_PRICE, me.coin);

        // The input is still in broadcast mode, and with no card left the confirm offers to pay in
        // coins.
        send(activity, "再来一条");
        confirm("确定花费10金币发送广播吗？");
        // Waits on the balance rather than asserting it, since the deduction lands asynchronously:
        // 100 − BARRAGE_PRICE − BROADCAST_PRICE.
        waitFor(() -> me.coin == 100 - LiveRoutes.BARRAGE_PRICE - LiveRoutes.BROADCAST_PRICE);
    }
}
