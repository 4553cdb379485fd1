package com.lormedex.calridex.live.model;


/**
 * Broadcast price (coins) and the user's card count.
 */
public class LiveBroadcastCard {
    public int price;
    public int cardNum;
}
