package com.lormedex.calridex.live.model;


/**
 * A pair of an activity's pairing (e.g. anchor and fan) and its score.
 */
public class OnActivityPairInfo {
    public String name;
    public int score;
}
