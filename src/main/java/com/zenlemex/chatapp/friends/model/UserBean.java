/*
 * Gson model of a user entry with identity, profile text and follow state. Unlike OtherUserBean,
 * sex is an int and verified is a boolean, so the two models expect different JSON types for the
 * same keys.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

public class UserBean {

    @SerializedName("id")
    public String id;
    @SerializedName("uid")
    public String uid;
    @SerializedName("sex")
    public int sex;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("signature")
    public String signature;
    @SerializedName("level")
    public String level;
    @SerializedName("isAttention")
    public boolean isAttention;
    @SerializedName("systemId")
    public int systemId;
    @SerializedName("addTime")
    public String addTime;
    @SerializedName("verifyInfo")
    public String verifyInfo;
    @SerializedName("verified")
    public boolean verified;
    /**
     * Absent keys read as false, the same as a non-mutual follow.
     */
    @SerializedName("mutualAtt")
    public boolean mutualAtt;

}
