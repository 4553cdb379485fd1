package com.lormedex.calridex.live.model;

import java.util.List;

/**
 * A user sent his first flower (heart) in the room.
 */
public class OnSendFirstFlowerBean {
    public boolean isNew;
    public String uid;
    public String nickname;
    public String type;
    public String level;
    public List<String> medals;
    public String guardType;
}
