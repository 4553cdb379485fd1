package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * A gift one user sent another, as shown on the friends' wall.
 */
public class FriendGiftModel {
    @SerializedName("uid")
    public String uid;
    @SerializedName("uNickname")
    public String uNickname;
    @SerializedName("toUid")
    public String toUid;
    @SerializedName("tNickname")
    public String tNickname;
    @SerializedName("giftName")
    public String giftName;
    @SerializedName("num")
    public String num;
    @SerializedName("img")
    public String img;
}
