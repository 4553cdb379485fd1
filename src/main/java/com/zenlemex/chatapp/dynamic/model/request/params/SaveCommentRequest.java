package com.zenlemex.chatapp.dynamic.model.request.params;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * A comment on a moment; with replyId, a reply to that comment.
 */
public class SaveCommentRequest extends BaseRequest {
    @SerializedName("text")
    public String text;
    @SerializedName("momentId")
    public long momentId;
    @SerializedName("replyId")
    public Long replyId;
}
