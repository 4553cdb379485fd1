/*
 * Checks the rank views of a live room where five fans have given gifts and the first is also a
 * guard. enterRichRoom builds that room on the backend and enters it as a logged-in viewer,
 * storing the room and anchor in fields for the tests. One test covers the hot-rank popup, the
 * guard row's card and the guard web page. The other covers the rank activity's rows and its total
 * tab.
 */
package com.lormedex.calridex.live;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.calridex.videolive.AppRule;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.activities.LivePlayActivity;
import com.lormedex.calridex.live.activities.LiveRankActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.LiveRoutes;
import standin.backend.Store;

/** The hot rank popup, the guards and their page, the rank page and its rows. */
@RunWith(RobolectricTestRunner.class)
public class LiveRankTest {
    @Rule
    public final AppRule app = new AppRule();

    /**
     * Set by enterRichRoom, which each test calls first. JUnit makes a new instance per test, so
     * nothing carries over.
     */
    private LiveRoutes.Room room;
    private Store.User anchor;

    /** A room whose five fans gave 100, 90 ... 60 coins; the first is its guard. */
    private LivePlayActivity enterRichRoom() {
        anchor = app.backend.store.createUser("主播小美", 2);
        room = LiveRoutes.of(app.backend).openRoom(anchor, "晚上好");
        for (int i = 0; i < 5; i++) {
            Store.User fan = app.backend.store.createUser("粉丝" + (i + 1), 1);
            fan.coin = 1000;
            // Fan i sends 10 - i of gift "2", so the counts are 10, 9, 8, 7, 6. At 10 coins each
            // that is 100, 90, 80, 70 and 60, all within the 1000 coins each fan holds.
            room.sendGift(fan, "2", 10 - i, null);
            if (i == 0) {
                // Only the first fan, who gave 100, becomes a guard, so guard_listview ends with
                // one row.
                room.addGuard(fan, "2", 1000);
            }
        }
        LiveRooms.login(app, "13800000001", "观众甲");
        return LiveRooms.enter(app, room);
    }

    @Test
    public void theHotRankPopupTheGuardsAndTheGuardPage() {
        LivePlayActivity activity = enterRichRoom();
        waitFor(() -> "1".equals(((TextView) activity.findViewById(R.id.tv_hot_rank_now_rank)).getText().toString()));
        click(activity, R.id.hot_rank_now_rank);
        // The popup is taken from the application shadow as the latest one shown, which must be
        // the one this click opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor(() -> "当前排名：第1名".equals(((TextView) popup.getContentView().findViewById(R.id.tv_hot_rank_value)).getText().toString()));
        assertTrue(popup.isShowing());
        popup.dismiss();

        ViewGroup guards = activity.findViewById(R.id.guard_listview);
        waitFor(() -> guards.getChildCount() == 1);
        guards.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> LiveRooms.dialogShows("粉丝1"));
        LiveRooms.dialog().dismiss();

        click(activity, R.id.guard_arrow);
        // The dialog is null until the fragment transaction runs, and the WebView is added to
        // containerUrl later, so all three are waited for.
        DialogFragment page = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LiveActivityDialogFragment");
        waitFor(() -> page.getDialog() != null && page.getDialog().findViewById(R.id.containerUrl) != null
                && ((ViewGroup) page.getDialog().findViewById(R.id.containerUrl)).getChildCount() == 1);
        WebView web = (WebView) ((ViewGroup) page.getDialog().findViewById(R.id.containerUrl)).getChildAt(0);
        // The guard page URL carries the anchor's uid as moderatorId.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/dist/live/guard.html?moderatorId=" + anchor.uid));
    }

    @Test
    public void theRankPageListsTheTopThreeAndTheRestAndTheTotalRank() {
        LivePlayActivity activity = enterRichRoom();
        click(activity, R.id.playing_ranking_layout_show);
        LiveRankActivity rank = AppRule.next(activity);
        // "粉丝3" is waited for first, and the other rows are asserted directly. The ranks run fan 1
        // to 5 by gift size, so "贡献100" belongs to fan 1.
        waitFor(() -> LiveRooms.shows(rank, "粉丝3"));
        assertTrue(LiveRooms.shows(rank, "粉丝1"));
        assertTrue(LiveRooms.shows(rank, "贡献100"));
        assertTrue(LiveRooms.shows(rank, "粉丝5"));
        // find returns the row's clickable ancestor of the "粉丝5" text, which is why tvRankPosition
        // can be found inside it. It reads "5" because 60 is the lowest.
        TextView fifth = LiveRooms.find(rank.getWindow().getDecorView(), "粉丝5").findViewById(R.id.tvRankPosition);
        assertEquals("5", fifth.getText().toString());

        click(rank, R.id.tv_rank_total);
        waitFor(() -> LiveRooms.shows(rank, "主播小美"));
        // The anchor's total is the sum 100 + 90 + 80 + 70 + 60 = 400.
        assertTrue(LiveRooms.shows(rank, "400票"));
    }
}
