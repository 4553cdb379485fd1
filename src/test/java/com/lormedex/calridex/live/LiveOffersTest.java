/*
 * Checks the extras a live room offers on entry: a timed treasure box whose gift goes to the
 * backpack, the one-yuan fans page, the welfare box page and the fans-medal panel. The room is set
 * up on the backend with a medal name, a 5-second one-yuan delay, a welfare box with a 3-second
 * wait and one box that can already be opened. The clock is then moved 6 seconds, past both
 * timers. Full-screen pages are recognised through pageShows, and the medal state is read back
 * from the backend after the panel's wear button is tapped.
 */
package com.lormedex.calridex.live;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calridex.videolive.AppRule;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.activities.LivePlayActivity;
import com.lormedex.calridex.live.fragment.LiveFullWebViewDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

import standin.backend.LiveRoutes;
import standin.backend.Store;

/** The welfare and treasure boxes, the one-yuan fans offer and the fans-medal panel. */
@RunWith(RobolectricTestRunner.class)
public class LiveOffersTest {
    @Rule
    public final AppRule app = new AppRule();

    /** Whether a full-screen web page of the room shows the url ending so. */
    private static boolean pageShows(LivePlayActivity activity, String ending) {
        // Every fragment of the activity is scanned, and only the last URL a
        // LiveFullWebViewDialog's WebView loaded counts. A later load therefore hides an earlier
        // match. The fragment's root view must be the WebView for the cast to hold.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveFullWebViewDialog && f.getView() != null
                    && shadowOf((WebView) f.getView()).getLastLoadedUrl().endsWith(ending)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theBoxesTheOneYuanOfferAndTheMedalPanelComeWithTheRoom() {
        Store.User anchor = app.backend.store.createUser("主播小美", 2);
        LiveRoutes live = LiveRoutes.of(app.backend);
        LiveRoutes.Room room = live.openRoom(anchor, "晚上好");
        // The medal name shows in the panel as "小美家 · 主播小美". oneYuanFansDelay is 5, so the
        // 6-second advance below is past it.
        room.medalName = "小美家";
        room.oneYuanFansDelay = 5;
        Map<String, Object> welfare = new LinkedHashMap<>();
        welfare.put("show", true);
        welfare.put("timeWait", 3);
        welfare.put("url", "/dist/live/welfareBox.html");
        welfare.put("androidEffect1", "box");
        room.welfareBox = welfare;
        Map<String, Object> box = new LinkedHashMap<>();
        box.put("id", "b1");
        box.put("name", "宝箱");
        // openTime is in epoch seconds, set 10 seconds in the past, so the box can be opened as
        // soon as the room loads.
        box.put("openTime", System.currentTimeMillis() / 1000 - 10);
        box.put("giftId", "1");
        room.boxes.add(box);
        Store.User me = LiveRooms.login(app, "13800000001", "观众甲");
        LivePlayActivity activity = LiveRooms.enter(app, room);
        waitFor(() -> room.socketsOf(me) == 1);

        waitFor(() -> LiveRooms.shows(activity, "宝箱 可开启"));
        LiveRooms.find(activity.getWindow().getDecorView(), "宝箱 可开启").performClick();
        waitFor(() -> "宝箱礼物已放入背包".equals(AppRule.lastToast()));
        // The gift panel's package tab must list the box's gift as "x1". The dialog is dismissed
        // so later dialog checks do not find it.
        click(activity, R.id.playing_rl_gift);
        LiveRooms.tapInDialog(R.id.tv_tab_package);
        waitFor(() -> LiveRooms.dialogShows("x1"));
        LiveRooms.dialog().dismiss();

        // A single 6-second step passes both the 5-second one-yuan delay and the 3-second welfare
        // wait.
        AppRule.advance(Duration.ofSeconds(6));
        waitFor(() -> pageShows(activity, "/dist/live/oneYuanFans.html?anchorId=" + anchor.uid));
        waitFor(() -> activity.findViewById(R.id.rl_welfare_box).getVisibility() == View.VISIBLE);
        click(activity, R.id.rl_welfare_box);
        waitFor(() -> pageShows(activity, "/dist/live/welfareBox.html"));

        // The medal is given before the chat bar opens, so tv_medal_msg reads "未佩戴" (owned but not
        // worn).
        live.giveMedal(me, room);
        click(activity, R.id.live_chat);
        waitFor(() -> "未佩戴".equals(((TextView) activity.findViewById(R.id.tv_medal_msg)).getText().toString()));
        click(activity, R.id.ry_medal_open);
        waitFor(() -> LiveRooms.shows(activity, "小美家 · 主播小美"));
        LiveRooms.find(activity.findViewById(R.id.panel_fans_medal), "佩戴").performClick();
        // Wearing is checked on the backend (adorn true) and then on screen. The button turns to
        // "取下" and the hint goes GONE.
        waitFor(() -> Boolean.TRUE.equals(live.medals(me).get(anchor.uid).get("adorn")));
        waitFor(() -> LiveRooms.shows(activity, "取下"));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_medal_msg).getVisibility());
    }
}
