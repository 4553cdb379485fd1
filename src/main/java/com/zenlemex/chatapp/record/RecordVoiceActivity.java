/*
 * Shows a single text view with a fixed label and nothing else. Both start methods open it the
 * same way.
 */
package com.zenlemex.chatapp.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/**
 * Recording the voice introduction (placeholder: recording is not available in this version).
 */
public class RecordVoiceActivity extends FragmentActivity {

    public static void start(Context context, int from) {
        context.startActivity(new Intent(context, RecordVoiceActivity.class).putExtra("from", from));
    }

    public static void start(Activity activity, int from) {
        // The cast selects the Context overload; without it, this method would call itself
        // endlessly.
        start((Context) activity, from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("录制语音介绍");
        setContentView(view);
    }
}
