package com.gj.basemodule.listener;

/**
 * A fragment of a main-screen tab, told when its tab is shown, hidden or tapped again.
 */
public interface MainTabFragment {
    void onTabShow();

    void onTabHide();

    void onTabReselect();
}
