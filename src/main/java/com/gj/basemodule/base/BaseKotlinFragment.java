/*
 * Tracks whether the fragment is really on screen by combining three signals: the resumed state,
 * the hidden flag from show and hide transactions, and the user-visible hint that pagers set. Each
 * signal that can make the fragment visible runs checkShown, and each that hides it runs
 * onInvisible. The firstShown flag is shared by all paths, so the lazy-load hooks fire once per
 * instance while onVisible fires on every showing. The view hooks run in a fixed order from
 * onViewCreated, and the arguments reach initParams only after the widget and view hooks.
 */
package com.gj.basemodule.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base fragment: inflates getLayoutRes() (getLayoutId() by default), runs the data, view and
 * listener hooks once the view exists, and the lazy-load hooks the first time the fragment is
 * resumed while visible. Subclasses override the hook names they use; the others do nothing.
 */
public abstract class BaseKotlinFragment extends Fragment {
    /**
     * Set together with activity in onAttach; both hold the same host reference.
     */
    protected Activity mActivity;
    protected Activity activity;
    /**
     * Created with the instance on the main looper, so posted work runs on the UI thread even
     * before attach.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /** The inflated layout, under the three names the subclasses use. */
    protected View mainView;
    protected View mRootView;
    protected View rootView;
    /**
     * Kept from onViewCreated because onLazyLoad may run later, on the first resume while visible.
     */
    private Bundle savedState;
    /**
     * Never reset, so a view recreated on the same instance does not lazy-load again.
     */
    private boolean firstShown;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity; any other context fails this cast.
        mActivity = (Activity) context;
        activity = mActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getLayoutRes();
        // A layout of 0 means none, so the Fragment's own onCreateView decides the view;
        // attachToRoot is false because the fragment manager adds the view itself.
        View view = layout != 0 ? inflater.inflate(layout, container, false)
                : super.onCreateView(inflater, container, savedInstanceState);
        mainView = view;
        mRootView = view;
        rootView = view;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        savedState = savedInstanceState;
        initData();
        initPlayManager();
        initInternalFragmentListener();
        initWidgets();
        initView();
        initParams(getArguments());
        bindListeners();
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A first resume while shown and hinted visible triggers the lazy load here.
        checkShown();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A hidden fragment was already reported invisible by onHiddenChanged, so this avoids a
        // second call.
        if (!isHidden()) {
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHidden();
            onInvisible();
        } else {
            checkShown();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkShown();
        } else if (isResumed()) {
            onInvisible();
        }
    }

    private void checkShown() {
        // All three must hold; a pager page that is resumed but not hinted returns here, and a
        // later setUserVisibleHint(true) runs the check again.
        if (!isResumed() || isHidden() || !getUserVisibleHint()) {
            return;
        }
        if (!firstShown) {
            // Set before the hooks, so a check re-entered from lazyLoad cannot load twice.
            firstShown = true;
            lazyLoad();
            onFirstShow();
        }
        // On the first showing the order is lazyLoad, onFirstShow, onVisible.
        onVisible();
    }

    public Handler getHandler() {
        return mHandler;
    }

    protected int getLayoutRes() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initData() {
    }

    protected void initPlayManager() {
    }

    protected void initInternalFragmentListener() {
    }

    /**
     * A subclass overriding initWidgets without calling super skips initViews.
     */
    protected void initWidgets() {
        initViews();
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void initParams(Bundle bundle) {
    }

    protected void bindListeners() {
    }

    protected void initListeners() {
    }

    protected void lazyLoad() {
        // The Bundle is the one onViewCreated received, null on a first creation.
        onLazyLoad(savedState);
    }

    protected void onLazyLoad(Bundle savedInstanceState) {
    }

    protected void onFirstShow() {
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    protected void onHidden() {
    }

    /** Called to load the page again, e.g. after a failed load. */
    protected void onReload() {
    }
}
