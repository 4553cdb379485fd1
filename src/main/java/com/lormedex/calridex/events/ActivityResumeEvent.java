package com.lormedex.calridex.events;

/**
 * One of the app's screens was resumed.
 */
public class ActivityResumeEvent {
}
