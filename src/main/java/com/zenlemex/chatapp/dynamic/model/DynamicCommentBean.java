package com.zenlemex.chatapp.dynamic.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A comment on a moment, or a reply to one. A comment carries its newest replies (subComments) and
 * their total; a reply names the reply it answers (replyId, replyName / replyUserId,
 * replyNickname) and its author also as userName.
 */
public class DynamicCommentBean {
    @SerializedName("commentId")
    public long commentId;
    @SerializedName("userId")
    public String userId;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("userName")
    public String userName;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("sex")
    public int sex;
    @SerializedName("age")
    public int age;
    @SerializedName("commentTime")
    public String commentTime;
    @SerializedName("content")
    public String content;
    @SerializedName("replyId")
    public long replyId;
    @SerializedName("replyName")
    public String replyName;
    @SerializedName("replyUserId")
    public long replyUserId;
    @SerializedName("replyNickname")
    public String replyNickname;
    @SerializedName("subComments")
    public List<DynamicCommentBean> subComments;
    @SerializedName("subCommentCount")
    public int subCommentCount;
}
