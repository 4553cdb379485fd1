/*
 * Plain data holder for a room share notice: the sharer's id, name, levels, medals, guard kind and
 * fans medal.
 */
package com.lormedex.calridex.live.model;

import java.util.List;

/**
 * A user shared the room.
 */
public class OnUserShareBean {
    public String uId;
    public String nickName;
    public String type;
    public int level;
    public String familyMedal;
    public List<String> medals;
    public int moderatorLevel;
    public int guardType;
    public String fansMedal;
}
