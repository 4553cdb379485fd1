package com.lormedex.calridex.live.model;


/**
 * The first three of a room rank; no2 and no3 may be missing.
 */
public class RankTop3 {
    public LiveRoomRankBean no1;
    public LiveRoomRankBean no2;
    public LiveRoomRankBean no3;
}
