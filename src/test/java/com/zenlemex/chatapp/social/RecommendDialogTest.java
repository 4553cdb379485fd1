/*
 * Drives the greeting dialog that appears once the friends tab opens with three new users listed.
 * Tapping each of the three rows once leaves nothing to greet, so submit is refused with the
 * select-target toast and the dialog stays. Selecting rows 0 and 2 and submitting closes it,
 * greets exactly those two users, and leaves 80 of the 100 coins that login() set.
 */
package com.zenlemex.chatapp.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;

import com.calridex.videolive.AppRule;
import com.mosheng.jiaoyouba.R;

import org.junit.Test;

import java.util.Set;

import standin.backend.Store;

/** The recommend-to-greet dialog that the main screen shows after its start: nothing selected gives its toast; submit says hi to the selected users. */
public class RecommendDialogTest extends SocialTestBase {

    @Test
    public void selectUsersAndSayHi() {
        login();
        Store.User a = user("阿甲", 0);
        Store.User b = user("阿乙", 0);
        Store.User c = user("阿丙", 0);
        openFriendsTab();
        // The dialog comes up some time after the screen starts, so it is waited for with the
        // looper clock running instead of being looked up at once.
        until(() -> AppRule.dialogWith(R.id.gridViewUser) != null);
        Dialog recommend = AppRule.dialogWith(R.id.gridViewUser);
        GridView grid = recommend.findViewById(R.id.gridViewUser);
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // Each row is built fresh with a null convert view and then clicked, which toggles
            // that row's selection.
            grid.getAdapter().getView(i, null, grid).performClick();
        }
        recommend.findViewById(com.sobot.chat.R.id.btnSubmit).performClick();
        assertEquals(recommend.getContext().getString(R.string.please_select_target_user), AppRule.lastToast());
        assertTrue(recommend.isShowing());

        grid.getAdapter().getView(0, null, grid).performClick();
        grid.getAdapter().getView(2, null, grid).performClick();
        recommend.findViewById(com.sobot.chat.R.id.btnSubmit).performClick();
        assertFalse(recommend.isShowing());
        @SuppressWarnings("unchecked")
        Set<String> greeted = (Set<String>) me.extra.computeIfAbsent("greeted", k -> new java.util.HashSet<String>());
        // Greeting goes through the network off the main thread, so the result is polled rather
        // than read right after submit.
        until(() -> greeted.size() == 2);
        assertTrue(greeted.contains(a.uid) && greeted.contains(c.uid));
        assertEquals(80, me.coin);
    }
}
