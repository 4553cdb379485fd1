/*
 * Parameters for one page of a comment's replies: replyId names the comment, and lastId pages as
 * in CommentListRequest.
 */
package com.zenlemex.chatapp.dynamic.model.request.params;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class ReplyListRequest extends BaseRequest {
    @SerializedName("replyId")
    public long replyId;
    @SerializedName("lastId")
    public long lastId;
}
