/*
 * Keeps only data; Gson skips the unmapped event key when parsing.
 */
package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * The socket message "onReceivedGift": {"event":"onReceivedGift","data":{...}}.
 */
public class FriendGiftModelResult {
    @SerializedName("data")
    public FriendGiftModel data;
}
