package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

/**
 * coin and mfCoin are strings even though the sample shows coin as a number; Gson reads a JSON
 * number into a String field.
 */
public class AudioAuthInfo {

    /**
     * isTPAuth : -1,//麦粉是否真人认证（0成功-1失败）
     * authPic : "",
     * audioStatus : -1,//麦粉是否33已审核 0：未审核 1：审核中 2：审核成功 -1审核失败/未审核
     * audioUrl : ""
     * coin : 4
     * mfCoin :"" 积分
     */

    @SerializedName("isTPAuth")
    public int isTpAuth;

    @SerializedName("authPic")
    public String authPic;

    /**
     * -1 covers both failed and not reviewed, so this value alone cannot tell the two apart.
     */
    @SerializedName("audioStatus")
    public int audioStatus;

    /**
     * 毫秒数
     */
    @SerializedName("audioLength")
    public int audioLength;

    @SerializedName("audioUrl")
    public String audioUrl;
    @SerializedName("coin")
    public String coin;

    @SerializedName("mfCoin")
    public String mfCoin;

}
