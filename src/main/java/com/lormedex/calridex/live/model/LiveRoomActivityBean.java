package com.lormedex.calridex.live.model;

import java.util.List;

/**
 * An activity of the room's activity bar, with its progress.
 */
public class LiveRoomActivityBean {
    public String activityId;
    public String name;
    public String logo;
    public String logoJumpKey;
    public String logoJumpUrl;
    public int activityPropertyCount;
    public int targetNum;
    public List<OnActivityPairInfo> pairInfos;
}
