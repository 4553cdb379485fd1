package com.lormedex.calridex.live.model;


/**
 * Constants of the live messages.
 */
public class LiveConstants {
    /** jumpKey of a broadcast that opens a user's card. */
    public static final String SYSTEM_MSG_TYPE_USER = "user";
}
