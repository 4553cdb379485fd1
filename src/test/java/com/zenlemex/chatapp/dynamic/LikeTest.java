/*
 * Checks that likes stay consistent between a feed card and the image browser. The moment starts
 * with one liker, so the count steps from 1 to 2 and back, first through the card's like button
 * and then through the browser's. After each step the test checks both the backend's liker set and
 * the card's count. The browser is opened with nextParceled, so its extras have been through a
 * parcel as on a device.
 */
package com.zenlemex.chatapp.dynamic;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlemex.chatapp.R;
import com.zenlemex.chatapp.activity.DynamicImageBrowserActivity;
import com.zenlemex.chatapp.dynamic.ui.DynamicNineGridLayout;

import org.junit.Test;

import standin.backend.MomentRoutes;

/** Like and unlike from a card and from the image browser; the count follows. */
public class LikeTest extends MomentsTestBase {

    @Test
    public void likesFollowFromTheCardAndTheImageBrowser() {
        // One existing liker makes the baseline count 1, so a like by me reads 2 and an unlike
        // reads 1.
        MomentRoutes.Moment moment = MomentRoutes.post(app.backend, her(), "看海", "", 2);
        moment.likers.add("1");
        Activity main = startOnMoments();
        RecyclerView list = feed(main, 1);
        // The uid string is compared directly with the entries of the liker set.
        String me = app.backend.store.userByMobile("13800000001").uid;

        item(list, 0).findViewById(R.id.llLike).performClick();
        waitFor(() -> "2".equals(text(item(list, 0), R.id.tvLikeCount)));
        assertTrue(moment.likers.contains(me));

        // This waits out the fast-click guard so the second tap on the same button is not dropped.
        pause();
        item(list, 0).findViewById(R.id.llLike).performClick();
        waitFor(() -> !moment.likers.contains(me));
        waitFor(() -> "1".equals(text(item(list, 0), R.id.tvLikeCount)));

        DynamicNineGridLayout grid = item(list, 0).findViewById(R.id.nineGridLayout);
        grid.getChildAt(0).performClick();
        DynamicImageBrowserActivity browser = nextParceled(main);
        // The browser opens unliked because the card's like was undone just before.
        assertTrue(!browser.findViewById(R.id.iv_flavor).isSelected());
        pause();
        click(browser, R.id.ll_flavor);
        waitFor(() -> browser.findViewById(R.id.iv_flavor).isSelected());
        assertTrue(moment.likers.contains(me));
        waitFor(() -> "2".equals(text(item(list, 0), R.id.tvLikeCount)));

        pause();
        click(browser, R.id.ll_flavor);
        waitFor(() -> !browser.findViewById(R.id.iv_flavor).isSelected());
        // Only the original liker remains, and the card keeps its count visible at 1.
        assertEquals(1, moment.likers.size());
        waitFor(() -> "1".equals(text(item(list, 0), R.id.tvLikeCount)));
        assertEquals(View.VISIBLE, item(list, 0).findViewById(R.id.tvLikeCount).getVisibility());
    }
}
