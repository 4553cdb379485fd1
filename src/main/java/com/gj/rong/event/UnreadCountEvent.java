package com.gj.rong.event;

/**
 * The total count of unread messages in the IM store.
 */
public class UnreadCountEvent {
    public int unreadCount;

    public UnreadCountEvent(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
