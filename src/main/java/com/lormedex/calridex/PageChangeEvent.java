package com.lormedex.calridex;

/**
 * Asks the main screen to show the tab with this index.
 */
public class PageChangeEvent {
    private final int tabIndex;

    public PageChangeEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }
}
