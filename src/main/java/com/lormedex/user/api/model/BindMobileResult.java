package com.lormedex.user.api.model;

/**
 * Answer of binding a mobile to the account.
 */
public class BindMobileResult {
    public String mobile;
}
