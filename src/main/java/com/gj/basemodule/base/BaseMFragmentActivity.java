package com.gj.basemodule.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.BaseApp;

/**
 * Base screen: sets the layout from getLayoutRes() (getLayoutId() by default), then runs the
 * view hooks, the data hooks and the listener hooks in that order. Subclasses override the hook
 * names they use; the others do nothing. Open screens are kept in BaseApp's activity stack.
 */
public abstract class BaseMFragmentActivity extends FragmentActivity {
    /** Request code for web pages opened for a result. */
    public static final int WEB_REQUEST_CODE = 819;
    /** Request code for list screens opened from a profile. */
    public static final int REQUEST_CODE = 1000;

    protected Activity mActivity;
    protected FragmentActivity mContext;
    protected String mLogTag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        BaseApp.addActivity(this);
        int layout = getLayoutRes();
        if (layout != 0) {
            setContentView(layout);
        }
        initMembers();
        initViews();
        initData();
        initView(savedInstanceState);
        initView();
        initData(savedInstanceState);
        setEventsListeners();
        setListeners();
        initListener();
    }

    @Override
    protected void onDestroy() {
        BaseApp.removeActivity(this);
        super.onDestroy();
    }

    protected int getLayoutRes() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return 0;
    }

    public void initMembers() {
    }

    public void initViews() {
    }

    protected void initView() {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void setEventsListeners() {
    }

    protected void setListeners() {
    }

    protected void initListener() {
    }
}
