/*
 * One ranked user, filled by Gson through the serialized names; the getters only read the fields.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a user's familiar (intimacy) rank.
 */
public class FamiliarRankBean {
    @SerializedName("uid")
    private String uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("headPic")
    private String headPic;
    /**
     * Stays 0 when the JSON lacks the field.
     */
    @SerializedName("value")
    private long value;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadPic() {
        return headPic;
    }

    public long getValue() {
        return value;
    }
}
