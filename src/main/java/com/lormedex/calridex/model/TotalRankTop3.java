package com.lormedex.calridex.model;

/**
 * The first three of a total rank; no2 and no3 may be missing.
 */
public class TotalRankTop3 {
    public RankUserBean no1;
    public RankUserBean no2;
    public RankUserBean no3;
}
