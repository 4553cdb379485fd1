package com.calridex.audiochat.onevone.fragment;

/**
 * Argument keys of the call fragments: the call itself.
 */
public class ExtraKeys {

    /** The call's room id (int). */
    public static String getCallTypeKey() {
        return "callType";
    }

    /** Seconds the call has already run (long). */
    public static String getStartTimeKey() {
        return "startTime";
    }

    public static String getVideoCallKey() {
        return "isVideoCall";
    }
}
