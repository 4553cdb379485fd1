package com.lormedex.calridex.events;

/**
 * One of the app's screens was paused.
 */
public class ActivityPauseEvent {
}
