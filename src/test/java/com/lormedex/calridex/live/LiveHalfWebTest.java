/*
 * Tapping guard_logo opens a DialogFragment, tagged "LiveActivityDialogFragment", whose
 * containerUrl holds one WebView. The test takes the JsBridge registered on that WebView under
 * JsBridge.NAME and calls openUrl on it directly with the recharge page, as the page's script
 * would. That opens the recharge view, where an amount is picked and pay is pressed. After "支付未完成"
 * appears, the backend holds one unpaid order and the viewer keeps the 30 coins he started with.
 */
package com.lormedex.calridex.live;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.calridex.videolive.AppRule;
import com.lormedex.calridex.R;
import com.lormedex.calridex.common.jsbridge.JsBridge;
import com.lormedex.calridex.live.activities.LivePlayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.backend.Backend;

import standin.backend.LiveRoutes;
import standin.backend.Store;

/** The half-screen web page of the room and its recharge view; the payment stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class LiveHalfWebTest {
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void thePageOpensTheRechargeViewWhosePaymentStaysUnpaid() {
        LiveRoutes live = LiveRoutes.of(app.backend);
        LiveRoutes.Room room = live.openRoom(app.backend.store.createUser("主播小美", 2), "晚上好");
        Store.User me = LiveRooms.login(app, "13800000001", "观众甲", 30);
        LivePlayActivity activity = LiveRooms.enter(app, room);
        waitFor(() -> room.socketsOf(me) == 1);

        click(activity, R.id.guard_logo);
        DialogFragment half = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LiveActivityDialogFragment");
        // Waits both for the dialog and for the WebView, since containerUrl is filled after the
        // dialog appears; exactly one child is expected.
        waitFor(() -> half.getDialog() != null && ((ViewGroup) half.getDialog().findViewById(R.id.containerUrl)).getChildCount() == 1);
        WebView page = (WebView) ((ViewGroup) half.getDialog().findViewById(R.id.containerUrl)).getChildAt(0);
        // Gets the object the page registered under JsBridge.NAME, so Java can call it as the
        // page's script would.
        JsBridge bridge = (JsBridge) shadowOf(page).getJavascriptInterface(JsBridge.NAME);
        bridge.openUrl(true, Backend.base() + "/static/dist/live/rechargeApp.html", "开通守护");
        // Drains the looper so the view opened by openUrl appears before the wait.
        shadowOf(Looper.getMainLooper()).idle();

        waitFor(() -> LiveRooms.dialogShows("立即支付"));
        LiveRooms.tapInDialog(R.id.tv_recharge_amount_2);
        LiveRooms.tapInDialog(R.id.btn_recharge_pay);
        waitFor(() -> LiveRooms.dialogShows("支付未完成"));
        // Exactly one order is recorded for the pay press, with its amount stored as the string
        // "30" and paid set to false.
        assertEquals(1, live.orders.size());
        assertEquals("30", live.orders.get(0).get("money"));
        assertEquals(false, live.orders.get(0).get("paid"));
        // An unpaid order leaves the coin balance at its starting 30.
        assertEquals(30, me.coin);
    }
}
