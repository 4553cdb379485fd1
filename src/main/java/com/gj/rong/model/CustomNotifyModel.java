package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

/**
 * A notice the server asks the app to put into a chat: its jump type and its text.
 */
public class CustomNotifyModel {
    @SerializedName("type")
    public String type;
    @SerializedName("content")
    public String content;
}
