package com.gj.basemodule.listener;

/**
 * Ends a list's load-more.
 */
public interface LoadMoreListener {
    void finishLoadMore();
}
