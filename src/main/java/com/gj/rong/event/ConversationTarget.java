/*
 * Pairs a conversation type with a target id, so that one Rong conversation can be named by value.
 */
package com.gj.rong.event;

import io.rong.imlib.model.Conversation;

public class ConversationTarget {
    public Conversation.ConversationType conversationType;
    public String targetId;

    public ConversationTarget(Conversation.ConversationType group, String id) {
        this.conversationType = group;
        this.targetId = id;
    }
}
