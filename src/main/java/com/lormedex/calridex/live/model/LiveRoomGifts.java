package com.lormedex.calridex.live.model;

import java.util.List;

/**
 * The room's gifts and the special send counts.
 */
public class LiveRoomGifts {
    public List<LiveGift> gifts;
    public List<LiveGiftNum> giftSendItem;
}
