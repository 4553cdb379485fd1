package com.lormedex.user.oauth;

/**
 * The result of an authorisation by OauthHelper.
 */
public class OauthResult extends OAuthInfo {
}
