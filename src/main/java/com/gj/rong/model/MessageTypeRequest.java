/*
 * BaseRequest carrying one int type code under the JSON key type.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class MessageTypeRequest extends BaseRequest {
    /**
     * 类型. 3 - 普通消息；9 -- 语音消息 ；10-- 视频消息
     */
    @SerializedName("type")
    public int type;
}
