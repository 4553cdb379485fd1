/*
 * Gson-mapped claim result holding one integer from the mfCoin key.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

/**
 * 红包领取结果
 */
public class OpenRedEnvelopeBean {

    @SerializedName("mfCoin")
    public int mfCoin;
}
