package com.zenlemex.chatapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.login.LoginStatusHelper;
import com.lormedex.calridex.R;

/**
 * The start screen: shows its layout for a moment, then goes on to the main screen when a user
 * is logged in, or to the log-in screen.
 */
public class SplashActivity extends BaseMFragmentActivity {
    static final long SPLASH_DELAY = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable routeOn = () -> {
        ARouter.getInstance().build(LoginStatusHelper.getInstance().isLogin
                ? "/chat/ChatMainActivity" : "/login/LoginActivity").navigation(this);
        finish();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler.postDelayed(routeOn, SPLASH_DELAY);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(routeOn);
        super.onDestroy();
    }
}
