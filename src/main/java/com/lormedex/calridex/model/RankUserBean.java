package com.lormedex.calridex.model;

/**
 * A user of the total ranks: his hot count or PK wins and his levels.
 */
public class RankUserBean {
    public String userId;
    public String nickname;
    public String headPic;
    public String hot_count;
    public String winCount;
    public int level;
    public int moderatorLevel;
}
