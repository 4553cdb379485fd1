/*
 * Subclasses supply only a layout id and override whichever no-op hooks they need. The hooks run
 * from onViewCreated after rootView is set, so each of them can look up views in it. activity is
 * set in onAttach, before any of the hooks run.
 */
package com.gj.rong.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base of the chat's fragments: inflates getLayoutId() into rootView, then runs initPresenter,
 * initViews, initListeners and initData with the arguments, in that order.
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected Activity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPresenter();
        initViews();
        initListeners();
        // getArguments() is null when no arguments bundle was set, so initData overrides must
        // handle null.
        initData(getArguments());
    }

    public abstract int getLayoutId();

    protected void initPresenter() {
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void initData(Bundle arguments) {
    }
}
