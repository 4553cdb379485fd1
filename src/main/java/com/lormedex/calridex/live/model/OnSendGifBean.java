package com.lormedex.calridex.live.model;

import java.util.List;

/**
 * A gift sent in the room: sender, gift, count, cost, the sender's balance after it, combo,
 * bonus and critical data, its effect and the activity it counts for.
 */
public class OnSendGifBean {
    public String fromUid;
    public String fromNickName;
    public String fromHeadPic;
    public String toUid;
    public String pId;
    public String pName;
    public String giftPic;
    public int num;
    /** Total coins of this send. */
    public String cost;
    public String leftCoin;
    public String msgId;
    public boolean isNew;
    public String pkgItemsetId;
    public GiftBonus giftBonus;
    public int comboNum;
    public String comboGiftNum;
    public String bonusButtonEnabled;
    public boolean combo;
    public int criticalComboTime;
    public int criticalNum;
    public boolean criticalAnimate;
    public String androidSvgaEffect;
    public String androidEffect1;
    public boolean useSkottie;
    public int animationTimes;
    public boolean isPKMvp;
    public String mvpNickname;
    public String mvpHeadPic;
    public boolean isWelfareBox;
    public String activityId;
    public int activityTotalGiftNum;
    public int activityType;
    public int stBoCurNum;
    public int stBoCurTarNum;
    public List<OnActivityPairInfo> pairInfos;

    public static class GiftBonus {
        public String[] bonus_times;
    }
}
