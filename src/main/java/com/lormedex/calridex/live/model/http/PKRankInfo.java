package com.lormedex.calridex.live.model.http;

/**
 * A user of a PK contribution rank.
 */
public class PKRankInfo {
    public String uid;
    public String nickname;
    public String headPic;
}
