package com.calridex.audiochat;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calridex.audiochat.onevone.activity.ChatCallActivity;

import org.junit.Test;

public class IncomingCallTest extends CallTestBase {
    /** With the app in front, a voice call opens the incoming screen; accepting starts the call. */
    @Test
    public void anIncomingCallIsAnsweredOnTheIncomingScreen() throws Exception {
        mainScreen();
        peer.coin = 100;
        peerSends("requestCall", "uid", me.uid, "type", 1);
        ChatCallActivity screen = CallTestBase.<ChatCallActivity>started().get();
        waitFor(() -> "小美".equals(text(screen, R.id.tvIncomingName)));
        assertEquals("邀请你语音通话", text(screen, R.id.tvCallType));

        click(screen, R.id.btnAccept);
        waitFor(() -> screen.findViewById(R.id.tvTime) != null && !text(screen, R.id.tvTime).isEmpty());
        assertEquals("小美", text(screen, R.id.tvNickname));
        assertTrue(call().running);
        // the caller paid the first minute at the voice price
        assertEquals(96, peer.coin);
    }
}
