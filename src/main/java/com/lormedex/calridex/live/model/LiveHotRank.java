package com.lormedex.calridex.live.model;


/**
 * The anchor's place in the hot rank; "-1" when not ranked.
 */
public class LiveHotRank {
    public String rank;
    public String hot;
}
