/*
 * Drives one viewer's live room through reconnection and navigation. The network is turned off and
 * on through a connectivity broadcast, then the backend closes the socket with code 1001. In each
 * case the test counts the viewer's joins and live sockets to see that exactly one new connection
 * replaces the old one. A hold-screen banner pointing at a second room is then tapped to switch
 * rooms, and the test checks that the new room's activity has two-step back handling.
 */
package com.lormedex.calridex.live;

import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calridex.videolive.AppRule;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.activities.LivePlayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.backend.LiveRoutes;
import standin.backend.Store;

/** Reconnects after a network change and a closed socket, a switch of rooms, back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class LiveNavigationTest {
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void theRoomReconnectsSwitchesToAnotherRoomAndLeavesOnTheSecondBack() throws Exception {
        LiveRoutes live = LiveRoutes.of(app.backend);
        // The other room opens first, so its rid exists when the banner below is built to point at
        // it.
        LiveRoutes.Room other = live.openRoom(app.backend.store.createUser("主播小红", 2), "唱歌");
        LiveRoutes.Room room = live.openRoom(app.backend.store.createUser("主播小美", 2), "晚上好");
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("msg", "小红的房间正在PK");
        banner.put("endTime", 60);
        banner.put("rid", other.rid);
        // The banner carries the message, an endTime of 60 and the other room's rid. Tapping it
        // later is what switches rooms.
        room.holdScreen = banner;
        Store.User me = LiveRooms.login(app, "13800000001", "观众甲");
        LivePlayActivity activity = LiveRooms.enter(app, room);
        waitFor(() -> room.socketsOf(me) == 1);

        LiveRooms.network(activity, false);
        waitFor(() -> LiveRooms.shows(activity, "网络不给力"));
        LiveRooms.network(activity, true);
        // The first join happened in enter, so 2 joins with still one socket means the reconnect
        // replaced the old socket instead of adding one.
        waitFor(() -> room.joins.get(me.uid) == 2 && room.socketsOf(me) == 1);

        room.dropSockets(me, 1001);
        waitFor(() -> room.socketsOf(me) == 0);
        // After the close with code 1001 the sockets drop to 0. Moving the app clock 2 seconds
        // lets the reconnect run, making join number 3.
        AppRule.advance(Duration.ofSeconds(2));
        waitFor(() -> room.joins.get(me.uid) == 3 && room.socketsOf(me) == 1);

        waitFor(() -> LiveRooms.shows(activity, "小红的房间正在PK"));
        Thread.sleep(600);
        // LiveRooms.find returns the banner's clickable ancestor when the text view itself is not
        // clickable, so this click reaches the banner's handler.
        LiveRooms.find(activity.findViewById(R.id.flNoticeCon), "小红的房间正在PK").performClick();
        assertTrue(activity.isFinishing());
        LivePlayActivity next = AppRule.next(activity);
        // The switch must move the socket to the other room and take the viewer out of the first
        // room's members.
        waitFor(() -> other.socketsOf(me) == 1 && room.socketsOf(me) == 0);
        assertFalse(room.members.containsKey(me.uid));

        // The first back only shows the "再按一次退出直播间" toast and keeps the room open. The second back
        // finishes it.
        next.onBackPressed();
        assertEquals("再按一次退出直播间", AppRule.lastToast());
        assertFalse(next.isFinishing());
        next.onBackPressed();
        assertTrue(next.isFinishing());
    }
}
