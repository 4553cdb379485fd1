package com.calridex.audiochat;

import static com.calridex.videolive.AppRule.lastToast;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;

public class PeerHangsUpTest extends CallTestBase {
    /** The other side hangs up: the call screen closes; the call's record goes to the chat. */
    @Test
    public void theOtherSideHangsUp() throws Exception {
        Activity screen = acceptedCall(0).get();
        waitFor(() -> "00:01".equals(text(screen, R.id.tvTimer)));
        peerSends("stopCall", "logId", call().id);
        waitFor(screen::isFinishing);
        assertEquals("对方已挂断", lastToast());
        assertNull(call());
    }
}
