package com.lormedex.calridex;

/**
 * The indexes of the main screen's tabs, for the screens that switch to them.
 */
public class MainTabHelper {
    private static int friendsTabIndex = -1;
    private static int messageTabIndex = -1;

    public static void setFriendsTabIndex(int index) {
        friendsTabIndex = index;
    }

    public static int getFriendsTabIndex() {
        return friendsTabIndex;
    }

    public static void setMessageTabIndex(int index) {
        messageTabIndex = index;
    }

    public static int getMessageTabIndex() {
        return messageTabIndex;
    }
}
