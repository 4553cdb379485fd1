package com.lormedex.calridex.live;

import static com.calridex.videolive.AppRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calridex.videolive.AppRule;
import com.lormedex.calridex.live.activities.LivePlayActivity;
import com.zenlemex.chatapp.activity.ChatMainActivity;

import java.time.Duration;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.LiveRoutes;
import standin.backend.Store;

/** The way into a live room for the tests, and finding texts on screen. */
final class LiveRooms {
    private LiveRooms() {
    }

    /**
     * The app started (its log-in screen fetches the settings), then the user logged in by phone;
     * with coins, the user has them before he logs in.
     */
    static Store.User login(AppRule app, String mobile, String nickname, long coins) {
        Store.User user = app.backend.store.createUser(nickname, 1);
        user.mobile = mobile;
        user.coin = coins;
        app.start();
        return app.loggedIn(mobile, nickname);
    }

    static Store.User login(AppRule app, String mobile, String nickname) {
        return login(app, mobile, nickname, 0);
    }

    /**
     * The main screen, started from the launcher (logged in), its live tab, the room's row tapped:
     * the room.
     */
    static LivePlayActivity enter(AppRule app, LiveRoutes.Room room) {
        return enter(app.start(), room);
    }

    /**
     * On the main screen: its live tab, the room's row tapped; the main screen goes behind the
     * room. Animators are off (duration scale 0), as in UI tests, so a running animation does not
     * carry the clock past the room's timed steps.
     */
    static LivePlayActivity enter(Activity main, LiveRoutes.Room room) {
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale",
                ReflectionHelpers.ClassParameter.from(float.class, 0f));
        ViewGroup tabs = main.findViewById(com.mosheng.jiaoyouba.R.id.main_tabs);
        tabs.getChildAt(ChatMainActivity.liveTabIndex).performClick();
        waitFor(() -> find(main.getWindow().getDecorView(), room.title) != null);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen started before is not the room
        }
        find(main.getWindow().getDecorView(), room.title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LivePlayActivity activity = AppRule.next(main);
        // as on Android, the main screen behind the room is paused and stopped
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        waitFor(() -> room.online() > 0);
        return activity;
    }

    /** The device's network (Wi-Fi) goes or comes back, as the system broadcasts it. */
    static void network(Activity activity, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The shown view whose text contains the text (its clickable ancestor when it has one), or null. */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return root.isClickable() && !(found.isClickable()) ? root : found;
                }
            }
        }
        return null;
    }

    /** Whether the screen shows the text, after one frame (lists lay out their new rows in a frame). */
    static boolean shows(Activity activity, String text) {
        AppRule.advance(Duration.ofMillis(16));
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Taps the nickname at the start of the shown chat line with the text. */
    static void tapName(Activity activity, String line) {
        TextView view = (TextView) find(activity.getWindow().getDecorView(), line);
        ClickableSpan[] spans = ((Spanned) view.getText()).getSpans(0, 1, ClickableSpan.class);
        spans[0].onClick(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view of the latest dialog. */
    static void tapInDialog(int id) {
        dialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static boolean dialogShows(String text) {
        AppRule.advance(Duration.ofMillis(16));
        Dialog dialog = dialog();
        return dialog != null && find(dialog.getWindow().getDecorView(), text) != null;
    }
}
