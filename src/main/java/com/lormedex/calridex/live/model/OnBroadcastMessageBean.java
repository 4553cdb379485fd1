package com.lormedex.calridex.live.model;


/**
 * The user's broadcast cards left after a broadcast.
 */
public class OnBroadcastMessageBean {
    public int cardNum;
}
