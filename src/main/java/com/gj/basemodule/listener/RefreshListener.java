package com.gj.basemodule.listener;

/**
 * Ends a list's pull-to-refresh.
 */
public interface RefreshListener {
    void finishRefresh();
}
