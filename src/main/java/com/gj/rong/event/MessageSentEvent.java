package com.gj.rong.event;

import io.rong.imlib.model.Message;

/**
 * A message the user sent outside the conversation screen (e.g. a greeting), stored as sent.
 */
public class MessageSentEvent {
    public Message message;

    public MessageSentEvent(Message message) {
        this.message = message;
    }
}
