/*
 * Ties a presenter to its view's lifecycle: the constructor adds an observer that calls onDestroy
 * on ON_DESTROY. The other hooks do nothing unless a subclass overrides them.
 */
package com.calridex.audiochat.onevone.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.gj.basemodule.base.BaseView;

/**
 * Base of the call presenters: onDestroy runs when the view's lifecycle ends.
 */
public class OVOBasePresenter {

    public OVOBasePresenter(BaseView view) {
        // The view must already supply its lifecycle owner while the presenter is being built.
        view.getLifecycleOwner().getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                onDestroy();
            }
        });
    }

    public void onDestroy() {
    }

    public void refresh() {
    }

    public void continueCallRetry() {
    }

    public void startCallRetry() {
    }
}
