package com.lormedex.calridex.live.model;


/**
 * A full-screen effect to play.
 */
public class OnPlayAnimationBean {
    public String androidEffect;
    public boolean isWelfareBox;
}
