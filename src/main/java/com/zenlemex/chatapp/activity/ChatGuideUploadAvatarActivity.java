/*
 * Opens UploadAvatarActivity and finishes at once, so this screen never shows its own content.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zenlemex.login.activitys.UploadAvatarActivity;

/**
 * The chat's guide to uploading an avatar: opens the upload screen.
 */
public class ChatGuideUploadAvatarActivity extends FragmentActivity {

    public static void start(Activity activity, int from) {
        activity.startActivity(new Intent(activity, ChatGuideUploadAvatarActivity.class).putExtra("from", from));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UploadAvatarActivity.start(this);
        // Finishing right after the start keeps this activity out of the back stack, so back from
        // the upload screen skips it.
        finish();
    }
}
