/*
 * Walks one conversation through the rules for placing a call, each step reusing the screen left
 * by the one before. The balance check comes first, then the busy check, then the outcomes of a
 * call that is refused, left unanswered or cancelled by the caller. call() looks up the backend's
 * call for the other user, so null means none is open.
 */
package com.calridex.audiochat;

import static com.calridex.videolive.AppRule.advance;
import static com.calridex.videolive.AppRule.click;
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

import java.time.Duration;

import standin.backend.Store;

public class CallRulesTest extends CallTestBase {
    /**
     * Placing calls: no call without a minute's coins (the no-balance dialog), none to a busy user;
     * a refused call closes the dialing screen, an unanswered one gives up after 60 s, and hanging
     * up while dialing cancels the call.
     */
    @Test
    public void placingCalls() throws Exception {
        Activity chat = conversation(mainScreen()).get();
        // Three coins are short of a voice minute, which costs 10 in the other tests, so no call
        // is created.
        me.coin = 3;
        chooseCall(chat, false);
        waitFor(() -> AppRule.dialogWith(com.gj.basemodule.R.id.base_dialog_message) != null);
        assertEquals("你的金币余额不足，充值后才能继续通话", ((TextView) AppRule.dialogWith(com.gj.basemodule.R.id.base_dialog_message)
                .findViewById(com.gj.basemodule.R.id.base_dialog_message)).getText().toString());
        assertNull(call());

        me.coin = 100;
        Store.User other = app.backend.store.createUser("阿花", 2);
        other.coin = 100;
        // A call from a third user to the other user makes that user busy; it is rejected before
        // the next step so the line is free again.
        sends(other, "requestCall", "uid", peer.uid, "type", 1);
        chooseCall(chat, false);
        waitFor(() -> "对方正在通话中，请稍后再试".equals(lastToast()));

        sends(other, "rejectCall");
        Activity dialing = callPeer(chat, false).get();
        peerSends("rejectCall");
        waitFor(dialing::isFinishing);
        assertEquals("对方拒绝了你的通话邀请", lastToast());

        Activity unanswered = callPeer(chat, false).get();
        advance(Duration.ofSeconds(60));
        assertTrue(unanswered.isFinishing());
        assertEquals("对方暂时无法接听，请稍后再试", lastToast());
        waitFor(() -> call() == null);

        Activity cancelled = callPeer(chat, false).get();
        click(cancelled, R.id.btnCallHangup);
        assertTrue(cancelled.isFinishing());
        waitFor(() -> call() == null);
    }
}
