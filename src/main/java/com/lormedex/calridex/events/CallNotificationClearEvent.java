package com.lormedex.calridex.events;

/**
 * The incoming-call notification was handled: its timeout is no longer needed.
 */
public class CallNotificationClearEvent {
}
