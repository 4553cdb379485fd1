package com.lormedex.calridex.live.model;


/**
 * The user became a fan of the anchor and got the medal.
 */
public class OnBeFansBean {
    public String medal;
}
