package com.lormedex.calridex.fansmedal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/**
 * 粉丝勋章 (placeholder: the page shows its title until it is written).
 */
public class UserFansMedalActivity extends FragmentActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserFansMedalActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("粉丝勋章");
        setContentView(view);
    }
}
