/*
 * Seeds eleven users, two of them verified, and checks the friends tab in order. It covers the
 * three configured tabs, paging, pull-to-refresh picking up a new user, the verified-only sort and
 * the empty nearby tab. Each step waits on the row count, so list contents are checked only after
 * each load ends.
 */
package com.zenlemex.chatapp.social;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calridex.videolive.AppRule;
import com.mosheng.jiaoyouba.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.zenlemex.chatapp.ResourceIds;

import org.junit.Test;

import standin.backend.Store;

/** Friends tab: the config's tabs, a page of users with paging and pull to refresh, the sort toggle, the empty state. */
public class FriendsTabTest extends SocialTestBase {

    @Test
    public void tabsPagingRefreshSortAndEmptyState() {
        login();
        for (int i = 0; i < 11; i++) {
            // The second argument alternates between 0 and 1. Only users 0 and 1 are marked
            // verified, which is why the verified sort leaves two rows.
            Store.User user = user("用户" + i, i % 2);
            user.extra.put("verified", i < 2);
        }
        openFriendsTab();
        FixedIndicatorView tabs = main.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getChildCount());
        assertEquals("推荐", ((TextView) tabs.getChildAt(0)).getText().toString());

        RecyclerView list = friendsList();
        // Eleven users give ten rows on the first load and eleven after one load-more, so a page
        // holds ten.
        until(() -> count(list) == 10);
        assertEquals("用户0", text(row(list, 0), ResourceIds.id.tvNickName));
        SmartRefreshLayout refresh = friendsPage().getView().findViewById(R.id.refreshLayout);
        pull(refresh, false);
        until(() -> count(list) == 11);

        user("新来的", 0);
        // A refresh resets the list to one page of ten. The next load-more then brings all twelve
        // users, including the one just added.
        pull(refresh, true);
        until(() -> count(list) == 10);
        pull(refresh, false);
        until(() -> count(list) == 12);

        pause(1600);
        main.findViewById(R.id.tvUserType).performClick();
        until(() -> count(list) == 2);
        // The toast names the verified filter, while the toggle's label reads the all-users text.
        assertEquals(main.getString(R.string.friend_sort_content_verify), AppRule.lastToast());
        assertEquals(main.getString(R.string.friend_sort_all), text(main, R.id.tvUserType));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(ResourceIds.id.ivIsAuth).getVisibility());

        // Tab index 2 has no users, so its empty container and message must appear.
        tabs.getChildAt(2).performClick();
        until(() -> friendsPage().getView().findViewById(R.id.rlEmptyContainer).getVisibility() == View.VISIBLE);
        assertEquals("附近暂时没有人", text(friendsPage().getView(), R.id.tvEmptyContent));
    }
}
