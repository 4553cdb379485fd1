package com.lormedex.calridex.live.model;

/**
 * A user entered the room: his level, guard and mount, and the room's audience count.
 */
public class OnLoginBean {
    public String uId;
    public String nickName;
    public String headPic;
    public String type;
    public int level;
    public int onlineNumber;
    public String lowKeyEnter;
    public boolean isGuard;
    public String guardTimeType;
    public boolean isNew;
    public String mountId;
    public String mountName;
    public String mountAction;
    public String androidMount;
    public String androidSvgaMount;
    public boolean useSkottie;
}
