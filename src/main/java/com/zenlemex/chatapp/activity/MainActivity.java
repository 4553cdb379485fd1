/*
 * Reuses SplashActivity's behaviour with its own main layout; its data, view and listener hooks do
 * nothing, and onDestroy only defers to the parent.
 */
package com.zenlemex.chatapp.activity;

import android.os.Bundle;

import com.lormedex.calridex.R;

public class MainActivity extends SplashActivity {
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initViews() {

    }

    @Override
    protected void setListeners() {

    }

}
