package com.calridex.audiochat.onevone.activity;

import android.content.Intent;

/**
 * The incoming-call screen as the notification opens it (extras EXTRA_UID, EXTRA_TYPE, EXTRA_VIDEO).
 */
public class CallUpActivity extends ChatCallActivity {

    @Override
    protected void readExtras(Intent intent) {
        uid = intent.getStringExtra("EXTRA_UID");
        mode = intent.getIntExtra("EXTRA_TYPE", MODE_INCOMING);
        isVideo = intent.getBooleanExtra("EXTRA_VIDEO", false);
    }
}
