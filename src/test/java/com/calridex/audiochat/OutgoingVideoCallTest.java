package com.calridex.audiochat;

import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.calridex.audiochat.onevone.zego.ZegoManager;
import com.zego.zegoliveroom.ZegoLiveRoom;

import org.junit.Test;

public class OutgoingVideoCallTest extends CallTestBase {
    /** A video call from the conversation, accepted: both in the call's room, the other side's video shown, a timer. */
    @Test
    public void aVideoCallIsDialledAndAnswered() throws Exception {
        Activity main = mainScreen();
        me.coin = 100;
        Activity screen = callPeer(main, true).get();
        waitFor(() -> "小美".equals(text(screen, R.id.tvName)));

        peerSends("acceptCall", "uid", me.uid);
        waitFor(() -> screen.findViewById(R.id.tvTimer) != null);
        ZegoLiveRoom room = ZegoManager.getInstance().getLiveRoom();
        waitFor(() -> room.getPublishingStreamID() != null);
        assertEquals(String.valueOf(call().id), room.getRoomID());
        assertEquals("s-" + me.uid + "-" + call().id, room.getPublishingStreamID());
        assertTrue(room.isPreviewing());
        peerPublishes();
        waitFor(() -> screen.findViewById(R.id.coverBig).getVisibility() == View.GONE);
        assertTrue(room.isPlaying(peerStream(), 0));
        waitFor(() -> "00:02".equals(text(screen, R.id.tvTimer)));
        assertEquals(70, me.coin);
    }
}
