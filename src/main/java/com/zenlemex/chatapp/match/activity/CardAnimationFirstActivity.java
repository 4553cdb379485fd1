/*
 * Shows a single tappable text guide that closes the screen. When the screen is destroyed, it
 * posts a dismiss event on the default EventBus so the main screen's next dialog can follow.
 */
package com.zenlemex.chatapp.match.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenlemex.chatapp.model.OnSerialDialogDismissEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The first-time guide to matching; when it closes, the main screen's next dialog may show.
 */
public class CardAnimationFirstActivity extends FragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CardAnimationFirstActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("滑动卡片，遇见喜欢的人");
        view.setOnClickListener(v -> finish());
        setContentView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posting in onDestroy rather than on tap also covers leaving by back press or any other
        // way the activity ends.
        EventBus.getDefault().post(new OnSerialDialogDismissEvent());
    }
}
