/*
 * Checks the PK bar, the games list and the full-screen bomb animation in a live room. The room is
 * seeded with an ongoing PK and one new game, and the PK score and result are pushed as
 * broadcasts. The game row is tapped to start GameActivity. An onNewRewards broadcast opens a
 * LiveFullUrlDialog whose WebView, once its page is reported finished, runs a javascript call
 * carrying the sender's nickname.
 */
package com.lormedex.calridex.live;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.calridex.videolive.AppRule;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.activities.GameActivity;
import com.lormedex.calridex.live.activities.LivePlayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.backend.LiveRoutes;
import standin.backend.Store;

/** The PK bar and its result, the games list, the bomb-room show. */
@RunWith(RobolectricTestRunner.class)
public class LivePkGamesTest {
    @Rule
    public final AppRule app = new AppRule();

    /**
     * Ordered map from alternating key/value arguments, as in the other tests. Keys must be
     * Strings and the count must be even.
     */
    private static Map<String, Object> fields(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void thePkBarTheGamesAndTheBombRoomFollowTheRoomAndItsSocket() {
        Store.User anchor = app.backend.store.createUser("主播小美", 2);
        LiveRoutes.Room room = LiveRoutes.of(app.backend).openRoom(anchor, "晚上好");
        // isPk true with pkStatus 2 is what makes live_pk_layout visible on entry. No socket wait
        // is made here, so the first check waits on that layout instead.
        room.pk = fields("isPk", true, "pkType", 1, "pkId", "pk1", "pkKey", "k1", "pkStatus", 2);
        // isNew true is what the unread dot iv_game_unread reflects.
        room.games.add(fields("name", "大转盘", "url", "/dist/game/wheel.html", "type", "1", "widthHeight", 0, "isNew", true));
        LiveRooms.login(app, "13800000001", "观众甲");
        LivePlayActivity activity = LiveRooms.enter(app, room);

        waitFor(() -> activity.findViewById(R.id.live_pk_layout).getVisibility() == View.VISIBLE);
        room.broadcast("onPkGift", fields("score", 300, "otherScore", 120));
        // The two scores are joined as "300 : 120", own score first.
        waitFor(() -> "300 : 120".equals(((TextView) activity.findViewById(R.id.tv_pk_score)).getText().toString()));
        // The winner is the anchor's uid, so this room's side shows "PK胜利".
        room.broadcast("onPkResult", fields("pkId", "pk1", "winner", anchor.uid, "showPunish", false));
        waitFor(() -> LiveRooms.shows(activity, "PK胜利"));

        waitFor(() -> activity.findViewById(R.id.rl_game).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_game_unread).getVisibility());
        click(activity, R.id.rl_game);
        // The fragment exists right after the click, but its dialog may still be null until the
        // transaction runs, hence the wait on getDialog().
        DialogFragment games = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("GameListDialogFragment");
        waitFor(() -> games.getDialog() != null && LiveRooms.dialogShows("大转盘"));
        LiveRooms.find(games.getDialog().getWindow().getDecorView(), "大转盘").performClick();
        // Idling the main looper runs the posted start, so getNextStartedActivity sees
        // GameActivity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        room.broadcast("onNewRewards", fields("boxOpenUrl", "/dist/live/bomb.html", "uid", "1", "nickname", "土豪"));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("LiveFullUrlDialog") != null);
        DialogFragment bomb = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LiveFullUrlDialog");
        waitFor(() -> bomb.getView() != null);
        WebView page = (WebView) bomb.getView();
        // onPageFinished is called by hand because no real page loads. That call is what triggers
        // the javascript:showWebviewAnimation(...) load with "土豪" in it.
        shadowOf(page).getWebViewClient().onPageFinished(page, "/dist/live/bomb.html");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:showWebviewAnimation("));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("土豪"));
    }
}
