package com.lormedex.calridex.live.model;

/**
 * The result of a PK: the winner, the MVP and his effect, the punishment.
 */
public class OnPKResult {
    public String pkId;
    public String winner;
    public MvpInfo mvpInfo;
    public String pkMvpEffectUrl;
    public boolean showPunish;
    public String punishPic;

    public static class MvpInfo {
        public String uid;
        public String nickname;
        public String headPic;
    }
}
