/*
 * Plain data holder for one listed user. Gson fills the public fields by their serialized names,
 * and absent fields keep their Java defaults.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

/**
 * One user of the friends list, filled by Gson.
 */
public class FriendsUserBean {
    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("signature")
    public String signature;
    @SerializedName("isTPAuth")
    public boolean isTPAuth;
    @SerializedName("sex")
    public int sex;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("age")
    public int age;
    /** 1 = online. */
    @SerializedName("status")
    public int status;
    @SerializedName("baseInfoLabel")
    public String baseInfoLabel;
    /** "0" = not greeted yet by me. */
    @SerializedName("isManualGreet")
    public String isManualGreet;
    @SerializedName("city")
    public String city;
    @SerializedName("distance")
    public String distance;
    /**
     * Defaults to an empty string when the JSON omits the field.
     */
    @SerializedName("audioUrl")
    public String audioUrl = "";
    @SerializedName("audioLength")
    public int audioLength;

    /**
     * The only accessor; every other field is read directly.
     */
    public String getAudioUrl() {
        return audioUrl;
    }
}
