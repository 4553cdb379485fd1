package com.zenlemex.chatapp.dynamic.listener;

import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;

/**
 * The taps on a comment row: its author's avatar, the comment itself (to reply to it) and its
 * replies.
 */
public interface CommentListener {
    void onAvatarClick(String userId);

    void onUserClick(long commentId, String userId, String nickname);

    void onCommentClick(DynamicCommentBean comment);
}
