/*
 * Makes a logged-in viewer an admin of a room by adding his uid to room.admins, then has a second
 * user enter and post a line. manage() then repeats one card flow three times: tap the user's chat
 * line, open the manager menu on his card, pick an item and confirm. The three runs are mute,
 * unmute and kick. After each one the test waits for the system line in the chat, and after mute
 * and unmute it also checks room.banned.
 */
package com.lormedex.calridex.live;

import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;

import com.calridex.videolive.AppRule;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.activities.LivePlayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.LiveRoutes;
import standin.backend.Store;

/** For the room's admins: mute, unmute and kick a user from his card. */
@RunWith(RobolectricTestRunner.class)
public class LiveAdminTest {
    @Rule
    public final AppRule app = new AppRule();

    /**
     * The menu is the latest PopupWindow recorded on the application's shadow, so it must be
     * opened just before it is read. The looper is idled after the item click so the confirm
     * dialog can appear before confirm() waits for its text. The same dialog_tv_banned item mutes
     * or unmutes depending on the user's state, as the two confirm texts show.
     */
    private static void manage(LivePlayActivity activity, String line, int item, String confirm) {
        LiveRooms.tapName(activity, line);
        waitFor(() -> LiveRooms.dialog() != null && LiveRooms.dialog().findViewById(R.id.iv_tl_mananger).isShown());
        LiveRooms.tapInDialog(R.id.iv_tl_mananger);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LiveChatTest.confirm(confirm);
    }

    @Test
    public void anAdminMutesUnmutesAndKicksAUser() {
        Store.User anchor = app.backend.store.createUser("主播小美", 2);
        LiveRoutes.Room room = LiveRoutes.of(app.backend).openRoom(anchor, "晚上好");
        Store.User bob = app.backend.store.createUser("阿波", 1);
        Store.User me = LiveRooms.login(app, "13800000001", "房管");
        // The uid goes into admins before the room is entered. manage() waits for the card's
        // iv_tl_mananger button to be shown.
        room.admins.add(me.uid);
        LivePlayActivity activity = LiveRooms.enter(app, room);
        // Waits until exactly one socket of this viewer is open, so the client is connected before
        // the other user enters and speaks, and his line can reach it.
        waitFor(() -> room.socketsOf(me) == 1);
        room.enter(bob);
        room.say(bob, "捣乱", "0");
        waitFor(() -> LiveRooms.shows(activity, "阿波：捣乱"));

        manage(activity, "阿波：捣乱", R.id.dialog_tv_banned, "确定禁言TA 2小时吗？");
        waitFor(() -> LiveRooms.shows(activity, "阿波 被管理员 房管 禁言了"));
        // The backend's banned set is checked directly, in addition to the chat line.
        assertTrue(room.banned.contains(bob.uid));

        manage(activity, "阿波：捣乱", R.id.dialog_tv_banned, "确定解除TA的禁言吗？");
        waitFor(() -> LiveRooms.shows(activity, "阿波 被管理员 房管 解除了禁言"));
        assertFalse(room.banned.contains(bob.uid));

        manage(activity, "阿波：捣乱", R.id.dialog_tv_ti, "确定把TA踢出房间吗？");
        // The kick is checked only through the chat line, with no check on the room's state.
        waitFor(() -> LiveRooms.shows(activity, "阿波 被房管踢出了房间"));
    }
}
