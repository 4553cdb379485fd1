/*
 * Extends RecipientRequest, so it carries toUid plus an int momentId.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

public class MomentIdRequest extends RecipientRequest {
    @SerializedName("momentId")
    public int momentId;
}
