package com.lormedex.calridex.model;

/**
 * What one gift banner slot shows; msgWhat is the handler message that hides the slot.
 */
public class GiftEffectViewData {
    public final int msgWhat;
    public boolean isVisible;
    public boolean isActivityFlag;
    public String uid;
    public String nickname;
    public String avatar;
    public String giftId;
    public String giftName;
    public String giftIcon;
    public int giftPrice;
    public int giftNum;
    public int groupCount;
    public int totalNum;
    public String bonusButtonEnabled;
    public long visibleTime;

    public GiftEffectViewData(int msgWhat) {
        this.msgWhat = msgWhat;
    }
}
