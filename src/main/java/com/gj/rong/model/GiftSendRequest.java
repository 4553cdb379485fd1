/*
 * BaseRequest carrying a gift send: recipient toUid, giftId and giftNum, each a String, so a count
 * of 3 is held as "3".
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class GiftSendRequest extends BaseRequest {
        /**
         * 发送对象
         */
        @SerializedName("toUid")
        public String toUid;
        /**
         * 礼物ID
         */
        @SerializedName("giftId")
        public String giftId;
        /**
         * 礼物数量
         */
        @SerializedName("giftNum")
        public String giftNum;
}
