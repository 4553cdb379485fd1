package com.gj.rong.event;

/**
 * The count of unread private messages changed (posted sticky).
 */
public class UnreadCountEvent {
    public final int unreadCount;

    public UnreadCountEvent(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
