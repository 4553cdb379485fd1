/*
 * Holds the settings read for a chat with one other user: the peer's prices and auth states,
 * whether a call may start and the tip when not, the mutual-follow and isMfUser flags,
 * toMomentInfo, a recharge url, and a txt string with a system id. Several JSON keys differ from
 * the Java names; toUserInfo, for example, fills callPrice.
 */
package com.gj.rong.model;

import com.gj.rong.message.CustomDynamicExtra;
import com.google.gson.annotations.SerializedName;

public class ChatSettingsInfo {

    /**
     * toUserInfo : {"videoAuth":-1,"voiceAuth":-1,"messagePrice":"0.8","voicePrice":"4","videoPrice":"30"}
     * isAttentionTogether : false
     * toMomentInfo :
     * isMfUser: true
     */

    @SerializedName("toUserInfo")
    public UserPriceInfo callPrice;

    //是否可以发起通话，不可以时提示callTip
    @SerializedName("canCall")
    public boolean canCall;

    @SerializedName("callTip")
    public String callTip;
    //true  -认识      false - 不认识
    @SerializedName("isAttentionTogether")
    public boolean isAttentionTogether;
    //true -- 麦粉     false -- 普通用户
    @SerializedName("isMfUser")
    public boolean isMfUser;
    @SerializedName("toMomentInfo")
    public CustomDynamicExtra toMomentInfo;
    //充值跳转的url
    @SerializedName("rechargeUrl")
    public String rechargeUrl;

    @SerializedName("txt")
    public String text;

    @SerializedName("systemId")
    public int systemId;
}
