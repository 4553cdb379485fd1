/*
 * Checks that tapping a room on the live tab opens it with the right anchor name, ID, room number,
 * total, online count, hot rank and guards. The backend holds two rooms, the first with one guard
 * who gave one gift. The logged-in viewer enters the first room, and the online count is then
 * followed as another user enters and leaves. Last, the anchor card opens from the anchor info
 * area.
 */
package com.lormedex.calridex.live;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.calridex.videolive.AppRule;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.activities.LivePlayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.LiveRoutes;
import standin.backend.Store;

/** The live tab lists the rooms; a tap opens the room with its anchor, guards, hot rank and audience. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void tappingARoomOpensItWithItsAnchorGuardsRankAndAudience() {
        Store.User anchor = app.backend.store.createUser("主播小美", 2);
        Store.User fan = app.backend.store.createUser("老铁", 1);
        LiveRoutes live = LiveRoutes.of(app.backend);
        LiveRoutes.Room room = live.openRoom(anchor, "晚上好");
        // One guard and one gift "2" worth 10 make the total "10" and give one guard row.
        room.addGuard(fan, "2", 1000);
        fan.coin = 100;
        room.sendGift(fan, "2", 1, null);
        // A second room puts two rows on the live tab, so enter must pick the room by its title.
        live.openRoom(app.backend.store.createUser("主播小红", 2), "唱歌");
        Store.User me = LiveRooms.login(app, "13800000001", "观众甲");

        LivePlayActivity activity = LiveRooms.enter(app, room);

        waitFor(() -> room.socketsOf(me) == 1);
        assertEquals("主播小美", text(activity, R.id.fragment_playing_other_anchor_tv_nickname));
        assertEquals("ID:" + anchor.beautyId, text(activity, R.id.playing_activity_tv_uid));
        assertEquals("房间号：" + room.rid, text(activity, R.id.roomId));
        assertEquals("10", text(activity, R.id.playing_p_total));
        // The viewer alone makes "1". The passer entering makes "2", and leaving brings it back to
        // "1".
        waitFor(() -> "1".equals(text(activity, R.id.live_online_count)));
        Store.User passer = app.backend.store.createUser("路人乙", 1);
        room.enter(passer);
        waitFor(() -> "2".equals(text(activity, R.id.live_online_count)));
        room.leave(passer);
        waitFor(() -> "1".equals(text(activity, R.id.live_online_count)));
        waitFor(() -> activity.findViewById(R.id.hot_rank_now_rank).getVisibility() == View.VISIBLE);
        assertEquals("1", text(activity, R.id.tv_hot_rank_now_rank));
        waitFor(() -> ((android.view.ViewGroup) activity.findViewById(R.id.guard_listview)).getChildCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.guard_arrow).getVisibility());

        click(activity, R.id.live_anchor_info_layout1);
        // The card writes "ID：" with a full-width colon, while the header above uses "ID:".
        waitFor(() -> LiveRooms.dialogShows("ID：" + anchor.beautyId));
    }

    /**
     * The view must be a TextView, or the cast fails.
     */
    private static String text(LivePlayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
