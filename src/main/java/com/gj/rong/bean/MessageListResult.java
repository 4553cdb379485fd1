/*
 * Gson maps a message list response onto these classes by their SerializedName keys: a count and
 * one SenderInfo at the top, then a list of MessageItem entries, each with timestamps, content and
 * an optional MessageExtra holding url, jumpKey and formatType.
 */
package com.gj.rong.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageListResult {

    @SerializedName("count")
    public int count;

    @SerializedName("userInfo")
    public SenderInfo userInfo;

    @SerializedName("list")
    public List<MessageItem> list;

    public static class SenderInfo {
        @SerializedName("headPic")
        public String headPic;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("uid")
        public String uid;
    }

    /**
     * Fields missing from the JSON keep Java defaults: null for strings and extra, and zero for
     * addTime and expireTime.
     */
    public static class MessageItem {
        @SerializedName("id")
        public String id;
        @SerializedName("addTime")
        public long addTime;
        @SerializedName("expireTime")
        public long expireTime;
        @SerializedName("content")
        public String content;
        @SerializedName("extra")
        public MessageExtra extra;

        public static class MessageExtra {
            @SerializedName("url")
            public String url;
            @SerializedName("jumpKey")
            public String jumpKey;
            @SerializedName("formatType")
            public String formatType;
        }
    }
}
