package com.zenlemex.chatapp.dynamic.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a like: action 1 = now liked, 2 = like taken back.
 */
public class LikeBean {
    @SerializedName("action")
    public int action;
    @SerializedName("likeCount")
    public int likeCount;
}
