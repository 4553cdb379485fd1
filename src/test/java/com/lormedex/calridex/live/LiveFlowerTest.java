/*
 * Enters a room, waits for the viewer's socket, then turns the network off and has the backend
 * drop that socket. The test waits for the socket count to reach 0, turns the network back on and
 * waits for it to return to 1. Only then is a tap sent to the video layout, and the room must show
 * the flower line. Each phase is gated on the socket count, so the tap goes out over the
 * reconnected socket.
 */
package com.lormedex.calridex.live;

import static com.calridex.videolive.AppRule.waitFor;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calridex.videolive.AppRule;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.activities.LivePlayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.LiveRoutes;
import standin.backend.Store;

/** A tap on the video sends a flower (a heart) through the flower socket, also after the network came back. */
@RunWith(RobolectricTestRunner.class)
public class LiveFlowerTest {
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void aTapOnTheVideoSendsAFlowerAfterTheNetworkCameBack() {
        LiveRoutes.Room room = LiveRoutes.of(app.backend).openRoom(app.backend.store.createUser("主播小美", 2), "晚上好");
        Store.User me = LiveRooms.login(app, "13800000001", "观众甲");
        LivePlayActivity activity = LiveRooms.enter(app, room);
        waitFor(() -> room.socketsOf(me) == 1);
        // The network is switched off before the drop, and the count is then waited down to 0
        // before it is switched on again.
        LiveRooms.network(activity, false);
        room.dropSockets(me, 1001);
        waitFor(() -> room.socketsOf(me) == 0);
        LiveRooms.network(activity, true);
        waitFor(() -> room.socketsOf(me) == 1);

        View video = activity.findViewById(R.id.play_main_layout);
        long now = SystemClock.uptimeMillis();
        // MotionEvent.obtain(downTime, eventTime, action, x, y, metaState): both events share one
        // down time, and the up comes 50 ms later at the same point (100, 300), so together they
        // form a short tap.
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 300, 0));

        waitFor(() -> LiveRooms.shows(activity, "观众甲 送了心"));
    }
}
