package com.lormedex.calridex.live.activities;

/**
 * The anchor's own live room (the side that streams from the camera).
 */
public class LiveCameraStreamActivity extends LiveBaseActivity {
}
