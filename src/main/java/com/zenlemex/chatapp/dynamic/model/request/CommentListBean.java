package com.zenlemex.chatapp.dynamic.model.request;

import com.google.gson.annotations.SerializedName;
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;

import java.util.List;

/**
 * One page of comments (or of a comment's replies).
 */
public class CommentListBean {
    @SerializedName("comments")
    public List<DynamicCommentBean> comments;
}
