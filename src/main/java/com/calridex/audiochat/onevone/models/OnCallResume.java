package com.calridex.audiochat.onevone.models;

/**
 * A call of this user that is still running: its two sides, id, elapsed seconds and type.
 */
public class OnCallResume {
    private String fromUid;
    private String toUid;
    private int logId;
    private long duration;
    private int type;

    public String getFromUid() {
        return fromUid;
    }

    public String getToUid() {
        return toUid;
    }

    public int getLogId() {
        return logId;
    }

    public long getDuration() {
        return duration;
    }

    /** 0 video, 1 voice. */
    public int getType() {
        return type;
    }
}
