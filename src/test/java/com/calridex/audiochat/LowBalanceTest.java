package com.calridex.audiochat;

import static com.calridex.videolive.AppRule.lastToast;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.CallRoutes;

public class LowBalanceTest extends CallTestBase {
    /** The caller's coins last for two minutes: the no-balance dialog in the second, the call ends in the third. */
    @Test
    public void aLowBalanceWarnsThenEndsTheCall() throws Exception {
        CallRoutes.minuteMillis = 1500;
        Activity main = mainScreen();
        me.coin = 8;
        Dialog before = ShadowDialog.getLatestDialog();
        Activity screen = callPeer(main, false).get();
        peerSends("acceptCall", "uid", me.uid);
        waitFor(() -> screen.findViewById(R.id.tvTime) != null);
        assertEquals(4, me.coin);

        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("余额不足", ((TextView) dialog.findViewById(com.gj.basemodule.R.id.base_dialog_title)).getText().toString());
        assertEquals(0, me.coin);

        waitFor(screen::isFinishing);
        assertEquals("余额不足，通话已结束", lastToast());
        assertNull(call());
        assertEquals(8, peer.income);
    }
}
