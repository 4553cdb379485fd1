package com.gj.basemodule.base;

import androidx.lifecycle.LifecycleOwner;

/**
 * A view of the MVP screens: presenters bind their requests to its lifecycle.
 */
public interface BaseView {
    LifecycleOwner getLifecycleOwner();
}
