package com.lormedex.calridex.live.model;


/**
 * A game of the room's game list; widthHeight 0 opens it full screen.
 */
public class LiveGame {
    public String name;
    public String icon;
    public String url;
    public String type;
    public int widthHeight;
    public boolean isNew;
}
