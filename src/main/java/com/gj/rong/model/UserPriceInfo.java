package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

/**
 * Auth values are strings such as "-1", not ints, so compare them as text or parse them first.
 * Prices are strings too, e.g. "0.8".
 */
public class UserPriceInfo {
    /**
     * videoAuth : -1(视频认证--1-未认证0-审核中 1-成功 2-失败)
     * voiceAuth : -1（语音认证--1-未认证0-审核中 1-成功 2-失败）
     * messagePrice : 0.8
     * voicePrice : 4
     * videoPrice : 30
     */

    @SerializedName("videoAuth")
    public String videoStatus;
    @SerializedName("voiceAuth")
    public String audioStatus;
    @SerializedName("toUid")
    public String toUid;
    //普通消息价格
    @SerializedName("messagePrice")
    public String messagePrice;
    //语音消息价格
    @SerializedName("voicePrice")
    public String audioPrice;
    //视频消息价格
    @SerializedName("videoPrice")
    public String videoPrice;

}
