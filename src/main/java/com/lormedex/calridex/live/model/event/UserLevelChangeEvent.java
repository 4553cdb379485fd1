package com.lormedex.calridex.live.model.event;

/**
 * The user's level changed (gifts of the new level become available).
 */
public class UserLevelChangeEvent {
}
