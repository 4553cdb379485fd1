package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * One kind of gift a user has received, with how many.
 */
public class MyGiftModel {
    @SerializedName("name")
    public String name;
    @SerializedName("img")
    public String img;
    @SerializedName("num")
    public int num;
}
