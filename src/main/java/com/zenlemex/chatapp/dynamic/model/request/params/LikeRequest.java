/*
 * Parameters to like or unlike one moment; likeFlag's values match LikeBean.action's, 1 liked and
 * 2 taken back.
 */
package com.zenlemex.chatapp.dynamic.model.request.params;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * likeFlag 1 = like, 2 = take the like back.
 */
public class LikeRequest extends BaseRequest {
    @SerializedName("momentId")
    public long momentId;
    @SerializedName("likeFlag")
    public int likeFlag;
}
