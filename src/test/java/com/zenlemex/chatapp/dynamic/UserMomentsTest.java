/*
 * Checks that a user's moments page lists only her posts, newest first, and hides the delete
 * button on them. The page is reached by tapping her avatar in the moments feed and then the
 * moments entry on her profile. The backend is seeded before the main screen starts, so the first
 * feed load already holds all three posts.
 */
package com.zenlemex.chatapp.dynamic;

import static com.calridex.videolive.AppRule.next;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlemex.chatapp.R;
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity;

import org.junit.Test;

import standin.backend.MomentRoutes;
import standin.backend.Store;

/** A user's moments page, opened from their profile. */
public class UserMomentsTest extends MomentsTestBase {

    @Test
    public void herMomentsFromHerProfile() {
        Store.User her = her();
        MomentRoutes.post(app.backend, her, "旧的", "", 1);
        // This post is made second, with 2 as its last argument, and is expected at row 0 of her
        // page; the one given 1 is expected at row 1.
        MomentRoutes.post(app.backend, her, "新的", "", 2);
        // A post by a second user makes the feed hold three rows while her page must hold two, so
        // filtering by author is what gets checked.
        MomentRoutes.post(app.backend, app.backend.store.createUser("小明", 1), "别人的", "", 1);
        Activity main = startOnMoments();
        // Tapping the avatar of feed row 1, not the row itself, is the path to her profile.
        item(feed(main, 3), 1).findViewById(R.id.ivAvatar).performClick();
        Activity profile = next(main);
        View dynamic = profile.findViewById(R.id.group_dynamic);
        // The moments entry is clicked only after it turns visible, since a click on a hidden view
        // would start nothing.
        waitFor(() -> dynamic.getVisibility() == View.VISIBLE);
        dynamic.performClick();
        DynamicActivity page = next(profile);
        assertEquals("小红的动态", text(page, R.id.tvTitle));
        RecyclerView list = page.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("新的", text(item(list, 0), R.id.tvContent));
        assertEquals("旧的", text(item(list, 1), R.id.tvContent));
        assertEquals(View.GONE, item(list, 0).findViewById(R.id.ivDeleteDynamic).getVisibility());
    }
}
