package com.lormedex.calridex.live.model;

import java.util.List;

/**
 * A chat line of the room: the sender, the text and, for a line to one user, its target.
 */
public class OnSendMsgBean {
    public String fromUid;
    public String fromNickname;
    public int fromLevel;
    public String type;
    public String msg;
    public String toUid;
    public String toNickname;
    public String msgId;
    public boolean isNew;
    public List<String> medals;
    public String guardType;
}
