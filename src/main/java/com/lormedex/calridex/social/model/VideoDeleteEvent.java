package com.lormedex.calridex.social.model;

/**
 * The user deleted one of his uploaded videos.
 */
public class VideoDeleteEvent {
}
