package com.lormedex.calridex.fansmedal.model;

import java.util.List;

/**
 * The user's fans medals, the one worn (currentMedal, a picture path) and, in a room, whether the
 * anchor has a medal and how many medals the user may still get.
 */
public class FansMedalListBean {
    public List<FansMedalBean> list;
    public String currentMedal;
    public String unUseMedal;
    public boolean modHasMedal;
    public int leftMedal;
}
