package com.gj.rong.event;

import com.gj.rong.bean.RongModel;

/**
 * A conversation left with its latest message and draft, for the conversation list.
 */
public class ConversationEvent {
    public RongModel model;

    public ConversationEvent(RongModel model) {
        this.model = model;
    }
}
