/*
 * Checks that events the room pushes over its socket appear on the live screen: a viewer entering,
 * chat, barrage, repeated gifts, system and admin notices, level-ups and the hot rank. The test
 * creates the anchor, a second viewer "阿波" and the logged-in viewer, enters the room with
 * LiveRooms.enter, and waits until the logged-in viewer holds one socket to it. Each event is then
 * fired from the backend side, and the test waits for its text, layout or counter to show. Every
 * text check goes through LiveRooms.shows, which moves the clock one frame before searching the
 * visible views.
 */
package com.lormedex.calridex.live;

import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.calridex.videolive.AppRule;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.activities.LivePlayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.backend.LiveRoutes;
import standin.backend.Store;

/** What the room's socket brings shows in the room. */
@RunWith(RobolectricTestRunner.class)
public class LiveMessagesTest {
    @Rule
    public final AppRule app = new AppRule();

    /**
     * Builds an ordered map from alternating key/value arguments, so fields("a", 1, "b", 2) gives
     * {a=1, b=2} in that order. Keys must be Strings at even positions, and an odd count fails on
     * pairs[i + 1].
     */
    private static Map<String, Object> fields(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both give false, and the parents' visibility is
     * not looked at.
     */
    private static boolean visible(LivePlayActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void entriesChatDanmakuGiftsNoticesLevelUpsAndRankShowInTheRoom() {
        Store.User anchor = app.backend.store.createUser("主播小美", 2);
        LiveRoutes.Room room = LiveRoutes.of(app.backend).openRoom(anchor, "晚上好");
        Store.User bob = app.backend.store.createUser("阿波", 1);
        // Bob gets his level, coins and a liveMount entry before he enters, so the entry message
        // and the entry effect checked below can draw on them.
        bob.level = 12;
        bob.coin = 1000;
        bob.extra.put("liveMount", fields("mountId", "5", "mountName", "玛莎拉蒂", "mountAction", "开着", "androidMount", "car"));
        Store.User me = LiveRooms.login(app, "13800000001", "观众甲");
        LivePlayActivity activity = LiveRooms.enter(app, room);
        // Waiting for the socket first means the broadcasts below reach this screen rather than
        // going out before it listens.
        waitFor(() -> room.socketsOf(me) == 1);

        room.enter(bob);
        waitFor(() -> LiveRooms.shows(activity, "阿波 来了"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.item_user_entry_layout).getVisibility());
        waitFor(() -> visible(activity, R.id.live_entry_effect));

        room.say(bob, "主播好", "0");
        waitFor(() -> LiveRooms.shows(activity, "阿波：主播好"));
        // The barrage is pushed as a raw onBarrage broadcast with btype 0, not through say, so it
        // takes the socket path.
        room.broadcast("onBarrage", fields("btype", 0, "uid", bob.uid, "nickname", "阿波", "msg", "飘过", "rid", room.rid));
        waitFor(() -> LiveRooms.shows(activity, "阿波：飘过"));

        // Two identical gifts must make one line "1个跑车" plus a combo "x2". The anchor total ends
        // at "200", which is 100 per gift in this room.
        room.sendGift(bob, "3", 1, null);
        room.sendGift(bob, "3", 1, null);
        waitFor(() -> LiveRooms.shows(activity, "阿波 送给主播 1个跑车"));
        waitFor(() -> LiveRooms.shows(activity, "x2"));
        waitFor(() -> visible(activity, R.id.live_gift_effect));
        assertEquals("200", ((TextView) activity.findViewById(R.id.playing_p_total)).getText().toString());
        // This is the only room with gifts, so its hot rank is 1.
        waitFor(() -> "1".equals(((TextView) activity.findViewById(R.id.tv_hot_rank_now_rank)).getText().toString()));

        // All four broadcasts go out before any check, so only their presence is asserted and not
        // their order. The anchor level change is checked only through anchor_level_up_layout
        // becoming visible.
        room.broadcast("onSysMsg", fields("type", "0", "msg", "系统：文明聊天"));
        room.broadcast("onSetAdmin", fields("operatorUid", anchor.uid, "operatorName", "主播小美", "uid", bob.uid, "nickname", "阿波"));
        room.broadcast("onLevelUpdate", fields("uid", bob.uid, "nickname", "阿波", "level", "13"));
        room.broadcast("onModeratorLevel", fields("nickname", "主播小美", "moderatorLevel", "20", "moderatorLevelName", "20"));
        waitFor(() -> LiveRooms.shows(activity, "系统：文明聊天"));
        waitFor(() -> LiveRooms.shows(activity, "阿波 被主播设为管理员"));
        waitFor(() -> LiveRooms.shows(activity, "阿波 升级到了 13 级"));
        waitFor(() -> visible(activity, R.id.anchor_level_up_layout));
    }
}
