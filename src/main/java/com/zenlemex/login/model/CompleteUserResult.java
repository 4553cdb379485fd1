package com.zenlemex.login.model;

/**
 * Answer of the profile step: the saved profile.
 */
public class CompleteUserResult {
    public String uid;
    public String nickname;
    public String headPic;
    public int sex;
    public String birthday;
}
