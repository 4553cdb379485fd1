package com.lormedex.calridex.live.model;


/**
 * A hold-screen banner: its text, end time (s), avatars and the room it leads to.
 */
public class OnHoldScreen {
    public String msg;
    public long endTime;
    public String modHeadPic;
    public String userHeadPic;
    public String rid;
}
