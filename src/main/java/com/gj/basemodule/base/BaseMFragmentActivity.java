package com.gj.basemodule.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Base screen: sets the layout from getLayoutRes(), then runs initViews(), initData() and
 * setListeners() in that order.
 */
public abstract class BaseMFragmentActivity extends FragmentActivity {
    protected Activity mActivity;
    protected FragmentActivity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        setContentView(getLayoutRes());
        initViews();
        initData(savedInstanceState);
        setListeners();
    }

    protected abstract int getLayoutRes();

    public abstract void initViews();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void setListeners();
}
