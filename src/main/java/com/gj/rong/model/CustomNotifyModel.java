package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

/**
 * A notice that goes into a conversation with a gift message.
 */
public class CustomNotifyModel {
    @SerializedName("type")
    public String type;
    @SerializedName("content")
    public String content;
}
