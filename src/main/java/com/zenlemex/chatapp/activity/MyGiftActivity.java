package com.zenlemex.chatapp.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/**
 * 我的礼物 (placeholder: the page shows its title until it is written).
 */
public class MyGiftActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("我的礼物");
        setContentView(view);
    }
}
