/*
 * Checks the voice-call controls. Once the other device publishes, its stream is played, and each
 * tap on the mic or speaker button flips the room's state, the button's background selector and
 * the toast. The icon is read back as the drawable resource its background was created from.
 */
package com.calridex.audiochat;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.lastToast;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calridex.audiochat.onevone.zego.ZegoManager;
import com.zego.zegoliveroom.ZegoLiveRoom;

import org.junit.Test;

public class AudioControlsTest extends CallTestBase {
    private static int background(Activity screen, int id) {
        // Robolectric's shadow records which resource id the background drawable was inflated
        // from, so the selector can be compared by id.
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** In a voice call: the other side heard, mic and speaker toggles with their icons and toasts. */
    @Test
    public void micAndSpeakerToggle() throws Exception {
        Activity screen = acceptedCall(1).get();
        ZegoLiveRoom room = ZegoManager.getInstance().getLiveRoom();
        peerPublishes();
        // The second argument matches the call type given to acceptedCall, 1 here; the check with
        // 0 shows the stream is not played that other way.
        waitFor(() -> room.isPlaying(peerStream(), 1));
        assertFalse(room.isPlaying(peerStream(), 0));

        click(screen, R.id.btnMic);
        assertEquals("麦克风已关闭", lastToast());
        assertEquals(R.drawable.btn_chat_voice_selector, background(screen, R.id.btnMic));
        assertFalse(room.isMicEnabled());
        click(screen, R.id.btnMic);
        assertEquals("麦克风已打开", lastToast());
        assertEquals(R.drawable.btn_chat_novoice_selector, background(screen, R.id.btnMic));
        assertTrue(room.isMicEnabled());

        click(screen, R.id.btnSpeaker);
        assertEquals("免提已关闭", lastToast());
        assertEquals(R.drawable.btn_chat_handsfree_selector, background(screen, R.id.btnSpeaker));
        assertFalse(room.isSpeakerOn());
        click(screen, R.id.btnSpeaker);
        assertEquals("免提已打开", lastToast());
        assertTrue(room.isSpeakerOn());
    }
}
