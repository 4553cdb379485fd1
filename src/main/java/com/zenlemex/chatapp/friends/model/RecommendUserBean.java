package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user offered by the recommend-to-greet dialog.
 */
public class RecommendUserBean {
    @SerializedName("userId")
    public String userId;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
}
