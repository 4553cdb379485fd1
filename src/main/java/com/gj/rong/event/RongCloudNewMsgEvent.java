/*
 * An event that carries a newly received Message together with a leftCount supplied by whoever
 * creates the event.
 */
package com.gj.rong.event;

import io.rong.imlib.model.Message;

/**
 * @Package: com.gj.rong.event
 * @Description: 新消息事件监听
 */
public class RongCloudNewMsgEvent {

    public int leftCount;

    public Message message;

    public RongCloudNewMsgEvent(Message message, int left) {
        this.message = message;
        this.leftCount = left;
    }

    @Override
    public String toString() {
        // toString reads the message's received status, so it needs a non-null message.
        return "RongCloudNewMsgEvent{" +
                " isRead:" + message.getReceivedStatus().isRead() +
                ", message=" + message +
                ", left=" + leftCount +
                '}';
    }
}
