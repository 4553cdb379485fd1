/*
 * Gson maps the JSON fields uid, accessToken and expiredIn onto these fields, all kept as strings,
 * including the expiry.
 */
package com.lormedex.user.login;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * @description: 登录token
 */
public class LoginTokenResult extends BaseRequest {

    @SerializedName("uid")
    public String userId;
    @SerializedName("accessToken")
    public String accessToken;
    @SerializedName("expiredIn")
    public String expiresIn;
}
