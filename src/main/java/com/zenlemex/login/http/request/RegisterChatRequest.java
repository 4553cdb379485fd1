package com.zenlemex.login.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Registration with a mobile and an encrypted password.
 */
public class RegisterChatRequest extends BaseRequest {
    public String password;
    public String mobile;
}
