/*
 * Runs a voice call for a caller with coins for exactly two minutes, with the backend's billing
 * minute shortened. It checks the warning dialog, the forced end of the call and what the callee
 * earned.
 */
package com.calridex.audiochat;

import static com.calridex.videolive.AppRule.lastToast;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.calridex.videolive.AppRule;

import org.junit.Test;

import standin.backend.CallRoutes;

public class LowBalanceTest extends CallTestBase {
    /** The caller's coins last for two minutes: the no-balance dialog in the second, the call ends in the third. */
    @Test
    public void aLowBalanceWarnsThenEndsTheCall() throws Exception {
        // A minute of 1.5 s keeps the three billing steps within the test's waits.
        CallRoutes.minuteMillis = 1500;
        Activity chat = conversation(mainScreen()).get();
        // 20 coins at 10 per minute: accepting takes 10, and the second minute takes the last 10
        // and shows the dialog. The third minute cannot be paid and ends the call. The callee's
        // income is both minutes, 20.
        me.coin = 20;
        Activity screen = callPeer(chat, false).get();
        peerSends("acceptCall", "uid", me.uid);
        waitFor(() -> screen.findViewById(R.id.tvTime) != null);
        assertEquals(10, me.coin);

        waitFor(() -> AppRule.dialogWith(com.gj.basemodule.R.id.base_dialog_title) != null);
        Dialog dialog = AppRule.dialogWith(com.gj.basemodule.R.id.base_dialog_title);
        assertTrue(dialog.isShowing());
        assertEquals("余额不足", ((TextView) dialog.findViewById(com.gj.basemodule.R.id.base_dialog_title)).getText().toString());
        assertEquals(0, me.coin);

        waitFor(screen::isFinishing);
        assertEquals("余额不足，通话已结束", lastToast());
        assertNull(call());
        assertEquals(20, peer.income);
    }
}
