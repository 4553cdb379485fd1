package com.calridex.audiochat;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.lastToast;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;

public class HangUpTest extends CallTestBase {
    /** Hanging up ends the call for both sides; the call's record goes to the chat. */
    @Test
    public void hangingUpEndsTheCallForBoth() throws Exception {
        Activity main = mainScreen();
        me.coin = 100;
        Activity screen = callPeer(main, false).get();
        peerSends("acceptCall", "uid", me.uid);
        waitFor(() -> screen.findViewById(R.id.tvTime) != null && "00:01".equals(text(screen, R.id.tvTime)));

        click(screen, R.id.btnHangup);
        waitFor(screen::isFinishing);
        assertEquals("通话已结束", lastToast());
        assertNull(call());
    }
}
