package com.lormedex.calridex.live.model;


/**
 * The PK score after a gift.
 */
public class OnPKGift {
    public int score;
    public int otherScore;
}
