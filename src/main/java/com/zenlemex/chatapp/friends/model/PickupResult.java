/*
 * Holds the outcome of a pickup action: a list of message bundles, a coin total, an id and a
 * recharge prompt URL. The fields are private and reached through plain getters and setters. Each
 * MessageBean pairs a GiftInfo with its GiftMsgInfo and a list of CustomNotifyModel entries.
 * Getters return the stored reference itself, so changes to a returned list show up in this
 * object.
 */
package com.zenlemex.chatapp.friends.model;

import com.gj.rong.model.CustomNotifyModel;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;

import java.util.List;

public class PickupResult {

    /**
     * Stays null until set; callers should check before iterating.
     */
    private List<MessageBean> msgList;
    private int totalMfCoin;
    private String redPackedId;
    private String rechargeUrl;//请充值提示

    public List<MessageBean> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<MessageBean> msgList) {
        this.msgList = msgList;
    }

    public int getTotalMfCoin() {
        return totalMfCoin;
    }

    public void setTotalMfCoin(int totalMfCoin) {
        this.totalMfCoin = totalMfCoin;
    }

    public String getRedPackedId() {
        return redPackedId;
    }

    public void setRedPackedId(String redPackedId) {
        this.redPackedId = redPackedId;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public void setRechargeUrl(String rechargeUrl) {
        this.rechargeUrl = rechargeUrl;
    }

    /**
     * Static nested, so it can be created on its own; each instance groups one gift with its
     * message info and custom notifications.
     */
    public static class MessageBean {
        private GiftInfo gift;
        private GiftMsgInfo msgInfo;
        private List<CustomNotifyModel> sessCustomMsgList;

        public List<CustomNotifyModel> getSessCustomMsgList() {
            return sessCustomMsgList;
        }

        public void setSessCustomMsgList(List<CustomNotifyModel> sessCustomMsgList) {
            this.sessCustomMsgList = sessCustomMsgList;
        }

        public GiftMsgInfo getMsgInfo() {
            return msgInfo;
        }

        public void setMsgInfo(GiftMsgInfo msgInfo) {
            this.msgInfo = msgInfo;
        }

        public GiftInfo getGift() {
            return gift;
        }

        public void setGift(GiftInfo gift) {
            this.gift = gift;
        }
    }
}
