/*
 * Parameters for one page of a moment's comments: the moment's id and a lastId for paging.
 */
package com.zenlemex.chatapp.dynamic.model.request.params;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class CommentListRequest extends BaseRequest {
    @SerializedName("momentId")
    public long momentId;
    @SerializedName("lastId")
    public long lastId;
}
