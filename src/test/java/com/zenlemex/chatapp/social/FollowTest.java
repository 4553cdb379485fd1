/*
 * Seeds follow relations straight into the backend users' extra maps, then opens another user's
 * profile and her followers list. It checks the follower count, which rows offer a follow button,
 * the backend's fan set after following, and that a normal follower opens a profile. A system user
 * opens a card instead, and the card must stay open after following from it.
 */
package com.zenlemex.chatapp.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calridex.videolive.AppRule;
import com.mosheng.jiaoyouba.R;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import standin.backend.Store;

/** Followers and following, with follow and unfollow. */
public class FollowTest extends SocialTestBase {

    /**
     * Returns the set stored under key, first storing an empty insertion-ordered set if none is
     * there, so later reads and adds share one set. A value of another type under key makes the
     * cast throw.
     */
    @SuppressWarnings("unchecked")
    static Set<String> set(Store.User user, String key) {
        return (Set<String>) user.extra.computeIfAbsent(key, k -> new LinkedHashSet<String>());
    }

    /**
     * Records one follow on both sides, so counts and button states agree whichever user is
     * viewed; adding it twice changes nothing.
     */
    static void follows(Store.User fan, Store.User star) {
        set(fan, "following").add(star.uid);
        set(star, "fans").add(fan.uid);
    }

    @Test
    public void anotherUsersFollowersWithFollowAndTheCardOfASystemUser() {
        login();
        Store.User she = user("小美", 0);
        Store.User a = user("阿甲", 1);
        Store.User b = user("阿乙", 1);
        Store.User system = user("小助手", 0);
        system.extra.put("systemId", 1);
        // Three fans are added, which the profile must show as "3".
        for (Store.User fan : Arrays.asList(a, b, system)) {
            follows(fan, she);
        }
        follows(me, b);
        openFriendsTab();
        RecyclerView friends = friendsList();
        // The four seeded users fill the list, and row 0 is expected to be her.
        until(() -> count(friends) == 4);
        row(friends, 0).performClick();
        Activity profile = AppRule.launch(nextStarted(main));
        until(() -> "3".equals(text(profile, com.calridex.videolive.R.id.tv_followers_count)));
        profile.findViewById(R.id.tv_followers).performClick();
        Activity followers = AppRule.launch(nextStarted(profile));
        assertEquals(followers.getString(com.calridex.videolive.R.string.person_ta_fans), text(followers, com.lormedex.calridex.R.id.tvTitle));
        RecyclerView list = followers.findViewById(R.id.recyclerView);
        until(() -> count(list) == 3);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.btnFollow2).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.btnFollow2).getVisibility());

        row(list, 0).findViewById(R.id.btnFollow2).performClick();
        // Both the backend's fan set and the hidden button are awaited, so neither the request nor
        // the UI update is skipped.
        until(() -> set(a, "fans").contains(me.uid) && row(list, 0).findViewById(R.id.btnFollow2).getVisibility() == View.GONE);
        assertEquals(followers.getString(R.string.person_focus_success), AppRule.lastToast());

        row(list, 1).performClick();
        assertEquals(OtherInfoActivity.class.getName(), nextStarted(followers).getComponent().getClassName());
        // Row 2 is the system user, whose tap shows a card dialog and starts no activity.
        row(list, 2).performClick();
        Dialog card = dialog();
        until(() -> "小助手".equals(((TextView) card.findViewById(com.lormedex.calridex.R.id.tv_nickname)).getText().toString())
                && "关注".equals(((TextView) card.findViewById(com.lormedex.calridex.R.id.btn_follow)).getText().toString()));
        card.findViewById(com.lormedex.calridex.R.id.btn_follow).performClick();
        until(() -> set(system, "fans").contains(me.uid));
        assertTrue(card.isShowing());
    }
}
