package com.lormedex.user.oauth;

/**
 * What a platform's sign-in hands over: the user's id there, the access token and the profile.
 */
public class OAuthInfo {
    public String openid;
    public String accessToken;
    public String nickname;
    public String avatar;
    public int sex;
}
