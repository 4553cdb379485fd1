package com.lormedex.calridex.social.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/**
 * 观看历史 (placeholder: the page shows its title until it is written).
 */
public class WatchHistoryActivity extends FragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, WatchHistoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("观看历史");
        setContentView(view);
    }
}
