/*
 * Searches a conversation's stored history backwards, one page of pageSize messages at a time, for
 * a CustomerMessage whose extra's msgInfo.msgId equals msgId. The callback runs once per search,
 * with the match or with null when the history runs out or a page fails.
 */
package com.gj.rong.data;

import com.gj.rong.message.CustomerMessage;

import java.util.List;
import java.util.function.Consumer;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Finds a stored message of a conversation by its server id, going back page by page.
 */
public class MessageQuery {
    private static final MessageQuery INSTANCE = new MessageQuery();

    public static MessageQuery getInstance() {
        return INSTANCE;
    }

    /** Searches the messages older than the anchor id; the callback gets the message, or null. */
    public void findMessage(Conversation conversation, int anchorId, String msgId, int pageSize, Consumer<Message> callback) {
        RongIMClient.getInstance().getHistoryMessages(conversation.getConversationType(), conversation.getTargetId(), anchorId, pageSize,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // Messages whose content is not a CustomerMessage, or that have no extra
                        // or msgInfo, are skipped. msgId must not be null, because equals is
                        // called on it.
                        for (Message message : messages) {
                            if (message.getContent() instanceof CustomerMessage
                                    && ((CustomerMessage) message.getContent()).getExtra() != null
                                    && ((CustomerMessage) message.getContent()).getExtra().msgInfo != null
                                    && msgId.equals(((CustomerMessage) message.getContent()).getExtra().msgInfo.msgId)) {
                                callback.accept(message);
                                return;
                            }
                        }
                        // A short page means no older messages are left, so the search ends with
                        // null; an empty list counts as short. A full page recurses, using the id
                        // of its last message as the next anchor. For example, with pageSize 20, a
                        // page of 20 and no match starts the next page from messages.get(19).
                        if (messages.size() < pageSize) {
                            callback.accept(null);
                        } else {
                            findMessage(conversation, messages.get(messages.size() - 1).getMessageId(), msgId, pageSize, callback);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // A failed page also gives null, so the callback cannot tell "not found"
                        // from an error.
                        callback.accept(null);
                    }
                });
    }
}
