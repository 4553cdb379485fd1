/*
 * Drives the video-call controls after an accepted call: the covers over the big and small views,
 * the camera toggle and switch, swapping the views and hiding the controls. A cover stands in for
 * video. It is grey over the big view while the other side shows none, and black over the view
 * that holds this device's own picture when its camera is off.
 */
package com.calridex.audiochat;

import static com.calridex.videolive.AppRule.advance;
import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.lastToast;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.calridex.audiochat.onevone.zego.ZegoManager;
import com.zego.zegoliveroom.ZegoLiveRoom;

import org.junit.Test;

import java.time.Duration;

public class VideoControlsTest extends CallTestBase {
    /**
     * True when the cover view is visible and its ColorDrawable background has the given color
     * resource's value.
     */
    private static boolean covered(Activity screen, int cover, int color) {
        View view = screen.findViewById(cover);
        return view.getVisibility() == View.VISIBLE
                && ((ColorDrawable) view.getBackground()).getColor() == screen.getColor(color);
    }

    /** In a video call: the other side's video, camera off/on, switch, swap of the views, controls hiding after 10 s. */
    @Test
    public void videoControls() throws Exception {
        Activity screen = acceptedCall(0).get();
        ZegoLiveRoom room = ZegoManager.getInstance().getLiveRoom();
        assertTrue(covered(screen, R.id.coverBig, R.color.a_bg_color_333333));
        peerPublishes();
        waitFor(() -> screen.findViewById(R.id.coverBig).getVisibility() == View.GONE);
        assertTrue(room.isPlaying(peerStream(), 0));
        // Turning the other device's camera off brings the grey cover back; turning it on removes
        // it again.
        peerDevice.enableCamera(false);
        waitFor(() -> covered(screen, R.id.coverBig, R.color.a_bg_color_333333));
        peerDevice.enableCamera(true);
        waitFor(() -> screen.findViewById(R.id.coverBig).getVisibility() == View.GONE);

        click(screen, R.id.ivCameraEnable);
        assertEquals("摄像头已关闭", lastToast());
        assertEquals("打开摄像头", text(screen, R.id.tvCameraEnable));
        assertFalse(room.isCameraEnabled());
        assertTrue(covered(screen, R.id.coverSmall, R.color.black));
        // Tapping the small view swaps the two: the black cover moves to the big view and the
        // small cover hides.
        click(screen, R.id.movableLayout);
        assertTrue(covered(screen, R.id.coverBig, R.color.black));
        assertEquals(View.GONE, screen.findViewById(R.id.coverSmall).getVisibility());
        click(screen, R.id.ivCameraEnable);
        assertEquals("摄像头已打开", lastToast());
        assertTrue(room.isCameraEnabled());

        click(screen, R.id.ivCameraSwitch);
        assertEquals("已切换到后置摄像头", lastToast());
        assertFalse(room.isFrontCam());

        // Ten seconds without a tap hide the controls group; a tap on the large view shows it
        // again.
        advance(Duration.ofSeconds(10));
        assertEquals(View.GONE, screen.findViewById(R.id.groupClean).getVisibility());
        click(screen, R.id.textureViewLarge);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.groupClean).getVisibility());
    }
}
