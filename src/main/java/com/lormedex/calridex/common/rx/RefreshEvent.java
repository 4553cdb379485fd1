package com.lormedex.calridex.common.rx;

/**
 * Asks a presenter to load its data again; showLoading tells whether to show progress.
 */
public class RefreshEvent {
    public final boolean showLoading;

    public RefreshEvent(boolean showLoading) {
        this.showLoading = showLoading;
    }
}
