package com.lormedex.calridex.live.model;


/**
 * A special send count: sending num of the gift targetPid.
 */
public class LiveGiftNum {
    public String targetPid;
    public String num;
}
