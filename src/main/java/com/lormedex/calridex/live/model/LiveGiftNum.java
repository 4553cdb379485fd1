package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * A number of gifts that can be sent at once.
 */
public class LiveGiftNum {
    @SerializedName("num")
    public String num;
}
