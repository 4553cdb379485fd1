/*
 * A viewer who starts with 150 coins opens the gift panel, picks a gift by its label and sends it.
 * The panel's balance, a toast, the store's balances and the room's total are all checked. The
 * same gift is then sent again without enough coins, which raises the insufficient-balance dialog.
 * Its positive button opens the exchange page in UrlActivity, and the balance is left unchanged.
 */
package com.lormedex.calridex.live;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calridex.videolive.AppRule;
import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.live.activities.LivePlayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.LiveRoutes;
import standin.backend.Store;

/** A gift from the panel moves coins to the anchor; without enough coins, the exchange page. */
@RunWith(RobolectricTestRunner.class)
public class LiveGiftTest {
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void aGiftFromThePanelPaysTheAnchorAndALackingBalanceLeadsToTheExchangePage() {
        Store.User anchor = app.backend.store.createUser("主播小美", 2);
        LiveRoutes.Room room = LiveRoutes.of(app.backend).openRoom(anchor, "晚上好");
        // The last argument is the starting coin balance, which is why the panel shows "150".
        Store.User me = LiveRooms.login(app, "13800000001", "观众甲", 150);
        LivePlayActivity activity = LiveRooms.enter(app, room);
        waitFor(() -> room.socketsOf(me) == 1);

        click(activity, R.id.playing_rl_gift);
        waitFor(() -> LiveRooms.dialogShows("跑车"));
        // The panel's coin view is kept and polled after the send, so the same view must be
        // updated in place.
        TextView coin = LiveRooms.dialog().findViewById(R.id.tv_gift_coin);
        assertEquals("150", coin.getText().toString());
        LiveRooms.find(LiveRooms.dialog().getWindow().getDecorView(), "跑车").performClick();
        LiveRooms.dialog().findViewById(R.id.btn_send_gift).performClick();
        // Worked numbers: 150 − 100 = 50 for the viewer, and the anchor's income and the room
        // total rise by the same 100.
        waitFor(() -> "50".equals(coin.getText().toString()));
        assertEquals("赠送成功", AppRule.lastToast());
        assertEquals(50, me.coin);
        assertEquals(100, anchor.income);
        assertEquals("100", ((TextView) activity.findViewById(R.id.playing_p_total)).getText().toString());

        // The gift stays selected, so this resend costs 100 again, while only 50 coins are left.
        LiveRooms.dialog().findViewById(R.id.btn_send_gift).performClick();
        waitFor(() -> LiveRooms.dialogShows("余额不足，送礼失败，去充值吧"));
        ((AlertDialog) LiveRooms.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the main looper so the start of the exchange page is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent exchange = shadowOf(activity).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), exchange.getComponent().getClassName());
        assertTrue(exchange.getStringExtra(UrlActivity.EXTRA_URL).endsWith("/dist/live/exchange.html"));
        // The failed send leaves the 50 coins untouched.
        assertEquals(50, me.coin);
    }
}
