/*
 * BaseRequest carrying only the recipient id, under the JSON key toUid.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class RecipientRequest extends BaseRequest {

    @SerializedName("toUid")
    public String toUid;
}
