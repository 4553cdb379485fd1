/*
 * Holds the reply to a gift send as read from JSON: the resulting message info, the gift, a
 * totalMfCoin string, and a recharge url.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

/**
 * 说明:礼物反馈
 */
public class GiftResponse {

    @SerializedName("msgInfo")
    public GiftMsgInfo msgInfo;
    @SerializedName("gift")
    public GiftInfo gift;
    @SerializedName("totalMfCoin")
    public String totalMfCoin;

    /**
     * 跳转url
     */
    @SerializedName("rechargeUrl")
    public String rechargeUrl;

    @Override
    public String toString() {
        return "GiftResponeBean{" +
                "msgInfo=" + msgInfo +
                ", gift=" + gift +
                ", totalMfCoin='" + totalMfCoin + '\'' +
                ", rechargeUrl='" + rechargeUrl + '\'' +
                '}';
    }
}
