package com.lormedex.calridex.live.model;

import java.util.List;

/**
 * The room's activity bar and its hold-screen banner.
 */
public class LiveRoomActivities {
    public List<LiveRoomActivityBean> activityLists;
    public OnHoldScreen screen;
}
