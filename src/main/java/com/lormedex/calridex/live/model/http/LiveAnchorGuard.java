package com.lormedex.calridex.live.model.http;

/**
 * A guard of the anchor: who, for how long (timeType), which kind and what it cost.
 */
public class LiveAnchorGuard {
    public String uid;
    public String nickname;
    public String headPic;
    public String timeType;
    public String type;
    public String cost;
    public String mid;
}
