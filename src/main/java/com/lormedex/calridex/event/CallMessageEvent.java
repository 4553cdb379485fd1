package com.lormedex.calridex.event;

/**
 * A call record to store in the chat: sent by senderId to targetId, with its text.
 */
public class CallMessageEvent {
    private final String senderId;
    private final String targetId;
    private final String callInfo;
    private final boolean isVideo;

    public CallMessageEvent(String senderId, String targetId, String callInfo, boolean isVideo) {
        this.senderId = senderId;
        this.targetId = targetId;
        this.callInfo = callInfo;
        this.isVideo = isVideo;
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
        return isVideo;
    }
}
