/*
 * Gson fills verifyCode from the vcode field of a verification-code response.
 */
package com.lormedex.user.login;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * @description: 验证码结果
 */
public class VerifyCodeResult extends BaseRequest {

    @SerializedName("vcode")
    public String verifyCode;

}
