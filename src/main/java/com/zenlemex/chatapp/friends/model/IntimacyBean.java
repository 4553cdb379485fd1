package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What a profile shows below the details: the images of the user's latest moments and the top
 * of the user's familiar rank.
 */
public class IntimacyBean {
    @SerializedName("moments")
    public List<String> moments;
    @SerializedName("ranks")
    public List<FamiliarRankBean> ranks;
}
