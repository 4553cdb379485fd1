package com.zenlemex.chatapp.event;

/**
 * The moments changed (one was deleted): the feed reloads.
 */
public class DynamicRefreshEvent {
}
