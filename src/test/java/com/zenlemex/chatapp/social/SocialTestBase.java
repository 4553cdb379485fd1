package com.zenlemex.chatapp.social;

import static com.calridex.videolive.AppRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calridex.videolive.AppRule;
import com.zenlemex.chatapp.friends.fragments.FriendInternalFragment;
import com.zenlemex.chatapp.friends.fragments.HomeMakeFriendFragment;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imlib.RongIMClient;
import standin.backend.Backend;
import standin.backend.Store;

/** The social area's tests: each class in a JVM of its own, from a fresh install. */
@RunWith(RobolectricTestRunner.class)
public abstract class SocialTestBase {
    @Rule
    public final AppRule app = new AppRule();
    protected Store.User me;
    protected FragmentActivity main;

    /** Logs in as a user with an avatar and 100 coins. */
    protected Store.User login() {
        me = app.loggedIn("13800000001", "我");
        me.headPic = Backend.base() + "/static/avatar/me.png";
        me.coin = 100;
        return me;
    }

    protected Store.User user(String nickname, int sex) {
        return app.backend.store.createUser(nickname, sex);
    }

    /** The main screen, started from the launcher, on its friends tab (the tabs of the server's config), the IM connected. */
    protected FragmentActivity openFriendsTab() {
        main = (FragmentActivity) app.start();
        waitFor(() -> friendsPage() != null && friendsPage().getView() != null && RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        return main;
    }

    /** The main screen, started from the launcher, with the me tab shown. */
    protected FragmentActivity openMeTab() {
        main = (FragmentActivity) app.start();
        android.view.ViewGroup tabs = main.findViewById(com.mosheng.jiaoyouba.R.id.main_tabs);
        tabs.getChildAt(com.zenlemex.chatapp.activity.ChatMainActivity.meTabIndex).performClick();
        waitFor(() -> main.findViewById(com.mosheng.jiaoyouba.R.id.swipe_refresh) != null);
        return main;
    }

    /** The friends tab's page shown now, or null. */
    protected FriendInternalFragment friendsPage() {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof HomeMakeFriendFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof FriendInternalFragment && page.getUserVisibleHint()) {
                        return (FriendInternalFragment) page;
                    }
                }
            }
        }
        return null;
    }

    protected RecyclerView friendsList() {
        return friendsPage().getView().findViewById(com.mosheng.jiaoyouba.R.id.recyclerViewUser);
    }

    /** The row at the position, laid out. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Like AppRule.waitFor, with the main looper's clock running on (animations, delays). */
    protected static void until(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            AppRule.advance(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the time pass, on the wall clock too (click guards, delayed timers). */
    protected static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        AppRule.advance(java.time.Duration.ofMillis(millis));
    }

    /** Pulls the layout down (refresh) or up (load more) once it is idle. */
    protected static void pull(com.scwang.smartrefresh.layout.SmartRefreshLayout layout, boolean down) {
        until(() -> layout.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
        if (down) {
            layout.autoRefresh();
        } else {
            layout.autoLoadMore();
        }
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static Intent nextStarted(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }
}
