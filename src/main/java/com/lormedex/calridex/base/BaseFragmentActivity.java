package com.lormedex.calridex.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gj.basemodule.base.BaseMFragmentActivity;

/**
 * Base screen with BaseMFragmentActivity's hooks plus the view, socket and listener hooks
 * (initWidgets, initDanmakuAndSockets, bindListeners), and one main-thread handler whose
 * messages go to handleMessage. The context and the handler stand under the names the
 * subclasses use.
 */
public abstract class BaseFragmentActivity extends BaseMFragmentActivity {
    protected Context context;
    protected Context activityContext;
    protected Handler mHandler;
    protected Handler handler;
    protected Handler mainHandler;
    /** Subclasses with their own swipe handling set this false before onCreate. */
    protected boolean swipeBackEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        activityContext = this;
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                BaseFragmentActivity.this.handleMessage(msg);
            }
        };
        handler = mHandler;
        mainHandler = mHandler;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        initWidgets();
        initDanmakuAndSockets();
    }

    @Override
    protected void setListeners() {
        bindListeners();
    }

    protected void initWidgets() {
    }

    public void initDanmakuAndSockets() {
    }

    protected void bindListeners() {
    }

    protected void handleMessage(Message msg) {
    }

    public void sendEmptyMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    public void sendEmptyMsg(int what) {
        mHandler.sendEmptyMessage(what);
    }

    public void postMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    public void sendEmptyMsgDelayed(int what, long delayMillis) {
        mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void sendHandlerMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    public void sendMessageDelayed(Message msg, long delayMillis) {
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    /** Handles the message at once, on the calling (main) thread. */
    public void dispatchMessage(Message msg) {
        mHandler.dispatchMessage(msg);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    public void runDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }
}
