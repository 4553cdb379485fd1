/*
 * Parameters naming, by id, the one moment to delete; nothing else is sent.
 */
package com.zenlemex.chatapp.dynamic.model.request.params;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class DeleteRequest extends BaseRequest {
    @SerializedName("momentId")
    public long momentId;
}
