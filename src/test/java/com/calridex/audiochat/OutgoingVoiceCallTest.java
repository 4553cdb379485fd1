package com.calridex.audiochat;

import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;

import com.calridex.audiochat.onevone.zego.ZegoManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

public class OutgoingVoiceCallTest extends CallTestBase {
    /** A voice call from the conversation: the dialing screen with the waiting tone; accepted, the running call with the other side and a timer. */
    @Test
    public void aVoiceCallIsDialledAndAnswered() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        List<MediaPlayer> tones = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            tones.add(player);
            players.add(shadow);
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity main = mainScreen();
        me.coin = 100;
        Activity screen = callPeer(main, false).get();
        waitFor(() -> "小美".equals(text(screen, R.id.tvName)));
        waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertTrue(tones.get(0).isLooping());
        assertFalse(call().running);

        peerSends("acceptCall", "uid", me.uid);
        waitFor(() -> screen.findViewById(R.id.tvTime) != null);
        assertEquals("小美", text(screen, R.id.tvNickname));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        peerPublishes();
        waitFor(() -> ZegoManager.getInstance().getLiveRoom().isPlaying(peerStream(), 1));
        waitFor(() -> "00:02".equals(text(screen, R.id.tvTime)));
        assertEquals(96, me.coin);
    }
}
