package com.lormedex.calridex.live.model.http;

/**
 * The lucky treasure box of the room: shown after timeWait seconds, opens the page url.
 */
public class WelfareBox {
    public boolean show;
    public int timeWait;
    public String url;
    public String androidEffect1;
}
