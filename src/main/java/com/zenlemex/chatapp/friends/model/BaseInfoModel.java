package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One base-info entry of a profile: its category name and the chosen value.
 */
public class BaseInfoModel implements Serializable {
    @SerializedName("name")
    public String name;
    @SerializedName("title")
    public String title;
}
