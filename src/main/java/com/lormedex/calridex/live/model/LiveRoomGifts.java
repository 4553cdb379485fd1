package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The gifts on offer and the numbers they can be sent in.
 */
public class LiveRoomGifts {
    @SerializedName("gifts")
    public List<LiveGift> gifts;
    @SerializedName("giftSendItem")
    public List<LiveGiftNum> giftSendItem;
}
