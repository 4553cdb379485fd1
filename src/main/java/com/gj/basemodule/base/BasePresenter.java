package com.gj.basemodule.base;

/**
 * Marks the presenter side of the MVP screens.
 */
public interface BasePresenter {
}
