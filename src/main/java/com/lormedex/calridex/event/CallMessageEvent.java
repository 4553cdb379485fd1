package com.lormedex.calridex.event;

/**
 * A finished or missed call to keep in the chat: who called whom, the call's text and whether it
 * was a video call.
 */
public class CallMessageEvent {
    private final String senderId;
    private final String targetId;
    private final String callInfo;
    private final boolean video;

    public CallMessageEvent(String senderId, String targetId, String callInfo, boolean video) {
        this.senderId = senderId;
        this.targetId = targetId;
        this.callInfo = callInfo;
        this.video = video;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getCallInfo() {
        return callInfo;
    }

    public boolean isVideo() {
        return video;
    }
}
