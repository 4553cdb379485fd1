package com.calridex.audiochat.onevone.models;

/**
 * The other side of a call as the call screens show it.
 */
public class CallUserInfo {
    public String uid;
    public String nickname;
    public String headPic;
}
