package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.os.Bundle;
import android.view.View;

import com.gj.basemodule.base.BaseKotlinFragment;

/**
 * Base of the profile's fragments: after the base hooks it runs initMembers, bindViews and
 * setListeners, then initData with the saved state; the lazy load is onLazyLoad().
 */
public abstract class OtherUserBaseFragment extends BaseKotlinFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initMembers();
        bindViews();
        setListeners();
        initData(savedInstanceState);
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        onLazyLoad();
    }

    protected void initMembers() {
    }

    protected void bindViews() {
    }

    protected void setListeners() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void onLazyLoad() {
    }
}
