package com.zenlemex.chatapp.dynamic.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * /mf/moment/moments: one page of a user's moments and how many the user has.
 */
public class UserMomentsBean {
    @SerializedName("total")
    public int total;
    @SerializedName("moments")
    public List<DynamicBean> moments = new ArrayList<>();
}
