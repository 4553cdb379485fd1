package com.gj.rong.event;

import io.rong.imlib.model.Message;

/**
 * A message stored for a conversation, to be shown where that conversation is open.
 */
public class NewMessageEvent {
    public Message message;

    public NewMessageEvent(Message message) {
        this.message = message;
    }
}
