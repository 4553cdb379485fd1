/*
 * Checks the user card opened from a chat line's nickname in a live room. Another viewer, 阿波, says
 * a line through the backend, and LiveRooms.tapName taps the clickable span on its first character
 * to open his card. @TA sets the reply hint and sends a directed message, and report records one
 * user report on the backend. The anchor's card is then opened from the header, and its follow
 * button puts a follow notice in the chat.
 */
package com.lormedex.calridex.live;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.calridex.videolive.AppRule;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.activities.LivePlayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.LiveRoutes;
import standin.backend.Store;

/** The user card from a chat line: follow, @TA and report. */
@RunWith(RobolectricTestRunner.class)
public class LiveUserCardTest {
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void theCardOfAChatLineFollowsMentionsAndReports() {
        Store.User anchor = app.backend.store.createUser("主播小美", 2);
        LiveRoutes live = LiveRoutes.of(app.backend);
        LiveRoutes.Room room = live.openRoom(anchor, "晚上好");
        Store.User bob = app.backend.store.createUser("阿波", 1);
        // Bob never logs in, so his line only reaches the screen through room.say.
        Store.User me = LiveRooms.login(app, "13800000001", "观众甲");
        LivePlayActivity activity = LiveRooms.enter(app, room);
        waitFor(() -> room.socketsOf(me) == 1);
        room.say(bob, "大家晚上好", "0");
        waitFor(() -> LiveRooms.shows(activity, "阿波：大家晚上好"));

        // tapName clicks the span at character 0, the start of "阿波", which opens his card.
        LiveRooms.tapName(activity, "阿波：大家晚上好");
        waitFor(() -> LiveRooms.dialogShows("ID：" + bob.beautyId));
        LiveRooms.tapInDialog(R.id.tv_at_ta);
        assertEquals("对 阿波 说：", ((EditText) activity.findViewById(R.id.playing_et_msg_content)).getHint().toString());
        LiveChatTest.send(activity, "欢迎");
        // The directed message shows as sender, target and text: "观众甲 对 阿波 说：欢迎".
        waitFor(() -> LiveRooms.shows(activity, "观众甲 对 阿波 说：欢迎"));

        // The card is opened again from the same line, this time for reporting.
        LiveRooms.tapName(activity, "阿波：大家晚上好");
        waitFor(() -> LiveRooms.dialogShows("ID：" + bob.beautyId));
        LiveRooms.tapInDialog(R.id.iv_report);
        waitFor(() -> live.reports.size() == 1);
        // The report must carry bob's uid as id and "user" as its type.
        assertEquals(bob.uid, live.reports.get(0).get("id"));
        assertEquals("user", live.reports.get(0).get("type"));

        click(activity, R.id.live_anchor_info_layout1);
        waitFor(() -> LiveRooms.dialogShows("ID：" + anchor.beautyId));
        LiveRooms.tapInDialog(R.id.btn_follow);
        waitFor(() -> LiveRooms.shows(activity, "观众甲 关注了主播"));
    }
}
