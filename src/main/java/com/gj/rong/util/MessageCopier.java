package com.gj.rong.util;

import io.rong.imlib.model.Message;

/**
 * A copy of a message with all its fields, so a status change does not touch the original.
 */
public class MessageCopier {

    public static Message copy(Message message) {
        Message copy = new Message();
        copy.setMessageId(message.getMessageId());
        copy.setConversationType(message.getConversationType());
        copy.setTargetId(message.getTargetId());
        copy.setSenderUserId(message.getSenderUserId());
        copy.setMessageDirection(message.getMessageDirection());
        copy.setSentStatus(message.getSentStatus());
        copy.setReceivedStatus(new Message.ReceivedStatus(message.getReceivedStatus().getFlag()));
        copy.setSentTime(message.getSentTime());
        copy.setReceivedTime(message.getReceivedTime());
        copy.setContent(message.getContent());
        copy.setObjectName(message.getObjectName());
        return copy;
    }
}
