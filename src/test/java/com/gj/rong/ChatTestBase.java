/*
 * Shared setup and UI helpers for the chat tests. startMain logs a user in by phone, starts the
 * app, and waits until the IM client reports CONNECTED. Other users are created in the backend's
 * store, and tests send messages as them through ChatRoutes. A conversation opens either through
 * the ChatNormalService route or by tapping its row on the message tab; both ways then wait for
 * the message list to exist. me is only set by startMain.
 */
package com.gj.rong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calridex.videolive.AppRule;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.rong.activity.RongConversationActivity;
import com.zenlemex.chatapp.activity.ChatMainActivity;

import org.junit.Rule;

import io.rong.imlib.RongIMClient;
import standin.backend.Backend;
import standin.backend.ChatRoutes;
import standin.backend.Store;

/**
 * The chat tests' start: a logged-in user on the main screen with the IM connected, and the
 * other users played through the backend stand-in.
 */
public abstract class ChatTestBase {
    @Rule
    public final AppRule app = new AppRule();

    /**
     * The logged-in user, null until startMain runs. It is the store's own object, so tests change
     * what the backend serves by setting fields on it (coin, headPic).
     */
    protected Store.User me;

    protected ChatMainActivity startMain(String mobile, String nickname) {
        me = app.loggedIn(mobile, nickname);
        // Set before the main screen starts, so the main screen's loads from the store already see
        // the avatar and birthday.
        me.headPic = Backend.base() + "/static/avatar/" + me.uid + ".png";
        me.birthday = "1995-07-14";
        // The cast expects a logged-in start to route to ChatMainActivity; any other screen throws
        // ClassCastException here.
        ChatMainActivity main = (ChatMainActivity) app.start();
        // Blocks until CONNECTED, up to AppRule's 30-second limit, so chat helpers never run
        // before the IM session is up.
        AppRule.waitFor(ChatTestBase::connected);
        return main;
    }

    protected static boolean connected() {
        return RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    protected Store.User user(String nickname) {
        // Created with 2 as the second argument, where AppRule's log-in uses 1. The avatar URL
        // follows the same pattern as me's.
        Store.User user = app.backend.store.createUser(nickname, 2);
        user.headPic = Backend.base() + "/static/avatar/" + user.uid + ".png";
        return user;
    }

    protected ChatRoutes chat() {
        return ChatRoutes.of(app.backend);
    }

    protected static void tab(ChatMainActivity main, int index) {
        ((ViewGroup) main.findViewById(com.mosheng.jiaoyouba.R.id.main_tabs)).getChildAt(index).performClick();
        // With a condition that is already true, waitFor just idles the main looper once, running
        // whatever the tab click posted.
        AppRule.waitFor(() -> true);
    }

    /**
     * Returns the first visible fragment in the manager's list, or null if none is visible; tests
     * take it as the current tab.
     */
    protected static Fragment shown(ChatMainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /** The conversation with the user, opened the way a profile page opens it. */
    protected RongConversationActivity openChat(ChatMainActivity main, Store.User user) {
        // Goes through ARouter's service lookup, so ARouter must already be initialised by the
        // app's start.
        ARouter.getInstance().navigation(ChatNormalService.class).openChat(main, user.nickname, user.uid, user.headPic, false, true);
        RongConversationActivity chat = AppRule.launch(nextStarted(main));
        // The message list view only marks the conversation screen as built; the list may still be
        // empty.
        AppRule.waitFor(() -> rows(chat) != null);
        return chat;
    }

    /** Pulls the message list down, as for older messages. */
    protected static void pull(Activity chat) {
        try {
            SwipeRefreshLayout layout = chat.findViewById(R.id.refresh_layout);
            // The refresh listener is a private field of SwipeRefreshLayout. Calling it directly
            // runs the pull's code without simulating the touch gesture. A missing field throws,
            // which is reported as an AssertionError.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppRule.waitFor(() -> true);
    }

    /** The conversation opened from the message tab's row of the user. */
    protected RongConversationActivity openFromList(ChatMainActivity main, Store.User user) {
        tab(main, ChatMainActivity.messageTabIndex);
        RecyclerView list = shown(main).getView().findViewById(R.id.chat_conversation_list);
        // The list fills asynchronously. row only sees rows currently attached as children, so an
        // off-screen row is never found.
        AppRule.waitFor(() -> row(list, user.nickname) != null);
        row(list, user.nickname).performClick();
        RongConversationActivity chat = AppRule.launch(nextStarted(main));
        AppRule.waitFor(() -> rows(chat) != null);
        return chat;
    }

    private static View row(RecyclerView list, String nickname) {
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView name = list.getChildAt(i).findViewById(R.id.tv_nickname);
            if (name != null && nickname.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    protected static RecyclerView rows(Activity chat) {
        return chat.findViewById(R.id.recycler_view);
    }

    /** The text of the row at the position, as shown. */
    protected static String rowText(RecyclerView list, int position) {
        // Throws NullPointerException when the position has no bound view holder, so callers wait
        // for one first. Text rows use tv_message; other rows fall back to tv_content.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        android.widget.TextView text = row.findViewById(R.id.tv_message);
        return text == null ? ((android.widget.TextView) row.findViewById(R.id.tv_content)).getText().toString()
                : text.getText().toString();
    }

    /** The alert dialog with the message, once it shows. */
    protected static android.app.AlertDialog alert(String message) {
        // Waits until the latest alert dialog's message equals the text. String.valueOf turns a
        // null message into "null", so the comparison never throws.
        AppRule.waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null && message.equals(String.valueOf(
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The next activity the given one started (ARouter starts them from its own thread). */
    protected static Intent nextStarted(Activity activity) {
        // peek leaves the intent queued, then get removes it, so each started activity is returned
        // once.
        AppRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
