/*
 * Runs the fans-medal page against the test backend held by the AppRule. A room with a named medal
 * is opened, a viewer logs in and is given that medal, and then the page is launched. The hint
 * line is checked through three states (earned, worn, none), and after each tap the backend's
 * "adorn" flag is checked as well. The test ends by checking that the title bar's right text
 * starts a UrlActivity for the fans-system page. The static helpers look for views by their text
 * rather than by item ids.
 */
package com.lormedex.calridex.fansmedal;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calridex.videolive.AppRule;
import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.fansmedal.activity.UserFansMedalActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.backend.LiveRoutes;
import standin.backend.Store;

/** The fans-medal page: the medals, wearing one, the hints, the fans-system page. */
@RunWith(RobolectricTestRunner.class)
public class FansMedalPageTest {
    @Rule
    public final AppRule app = new AppRule();

    /**
     * Depth-first, pre-order search that returns the first TextView whose text contains the given
     * substring. A ViewGroup's children are visited in index order, and null means nothing in the
     * subtree matched. Because the match is by substring, the hint "你已获得 小美家 ..." also counts as
     * showing "小美家".
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Advances the rule's clock by 16 ms (about one frame) before searching the activity's whole
     * decor view, so posted UI work can run between polls. It is meant to be called repeatedly
     * inside waitFor.
     */
    private static boolean shows(Activity activity, String text) {
        AppRule.advance(Duration.ofMillis(16));
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /**
     * Throws if the id is missing or is not a TextView, instead of returning an empty hint.
     */
    private static String hint(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_fans_medal_hint)).getText().toString();
    }

    @Test
    public void thePageListsTheMedalsWearsOneAndTakesItOff() {
        LiveRoutes live = LiveRoutes.of(app.backend);
        LiveRoutes.Room room = live.openRoom(app.backend.store.createUser("主播小美", 2), "晚上好");
        room.medalName = "小美家";
        app.start();
        Store.User me = app.loggedIn("13800000001", "观众甲");
        // The medal is given after the log-in because giveMedal takes the logged-in user returned
        // by app.loggedIn.
        live.giveMedal(me, room);
        UserFansMedalActivity page = AppRule.launch(new Intent(RuntimeEnvironment.getApplication(), UserFansMedalActivity.class));

        waitFor(() -> shows(page, "小美家"));
        assertEquals("你已获得 小美家 粉丝勋章，快去佩戴吧", hint(page));
        page.findViewById(R.id.tv_fans_medal_wear).performClick();
        // Drains the main looper so the work the wear click posted runs before the test starts
        // polling for the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // A dialog has its own window, so the success text is searched in the latest dialog's
        // decor view, not in the page's.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "佩戴成功") != null);
        waitFor(() -> "正在佩戴：小美家".equals(hint(page)));
        assertTrue(shows(page, "佩戴中"));
        // Medals are keyed by the anchor's uid. Comparing against Boolean.TRUE makes a missing
        // "adorn" entry (null) fail as well.
        assertEquals(Boolean.TRUE, live.medals(me).get(room.anchor.uid).get("adorn"));
        ShadowDialog.getLatestDialog().dismiss();

        page.findViewById(R.id.cb_fans_medal_none).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> "当前未佩戴粉丝勋章".equals(hint(page)));
        // After the "none" checkbox, the same entry must now hold Boolean.FALSE rather than having
        // been removed.
        assertEquals(Boolean.FALSE, live.medals(me).get(room.anchor.uid).get("adorn"));

        click(page, R.id.rlRightText);
        Intent system = shadowOf(page).getNextStartedActivity();
        // Only the URL's suffix is checked, so the server base that comes before it does not
        // matter.
        assertTrue(system.getStringExtra(UrlActivity.EXTRA_URL).endsWith("/dist/live/fansSystem.html"));
    }
}
