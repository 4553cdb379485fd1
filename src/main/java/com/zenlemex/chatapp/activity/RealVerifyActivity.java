/*
 * Reached through the ARouter path /chat/RealVerifyActivity, this screen shows only a TextView
 * built in code, with a fixed label and no layout or actions.
 */
package com.zenlemex.chatapp.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Real-person verification (placeholder: verification is not available in this version).
 */
@Route(path = "/chat/RealVerifyActivity")
public class RealVerifyActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("真人认证");
        setContentView(view);
    }
}
