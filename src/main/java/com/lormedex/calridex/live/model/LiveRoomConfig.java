package com.lormedex.calridex.live.model;

import java.util.List;

/**
 * The room's configuration: share texts, the gift list, the regiment PK win rewards.
 */
public class LiveRoomConfig {
    public LiveMiniAppBean shareMp;
    public String shareUrl;
    public String shareTitle;
    public String shareContent;
    public String sharePic;
    public List<LiveGift> messages;
    public RegimentPkWin regimentPkWin;

    public static class RegimentPkWin {
        public boolean publicityCard;
        public boolean floatScreen;

        public boolean isPublicityCard() {
            return publicityCard;
        }

        public boolean isFloatScreen() {
            return floatScreen;
        }
    }
}
