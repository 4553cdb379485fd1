/*
 * Bundles the structured parts of a custom message, namely msgInfo, gift, the reply list, the
 * single message replied to, first-pay data and jump targets, for both JSON through
 * @SerializedName and Android parcels. The factories fill only gift, msgInfo and optionally the
 * reply list. writeToParcel and the Parcel constructor must write and read the nine fields in the
 * same order, or every field after the first mismatch is read wrongly.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 说明:扩展数据包
 */
public class CustomExtra implements Parcelable {

    /**
     * 用户输入内容json串
     */
    @SerializedName("msgInfo")
    public GiftMsgInfo msgInfo;

    /**
     * 礼物json串
     */
    @SerializedName("gift")
    public GiftInfo gift;

    /**
     * 回复数据
     */
    @SerializedName("replyMsgInfo")
    public List<ReplyMsgInfo> replyMsgInfo;

    //本条消息所回复的消息
    @SerializedName("replyMsg")
    public ReplyMsgInfo replyMsg;

    /**
     * 充值数据
     */
    @SerializedName("firstPaid")
    public FirstPaid firstPaid;

    /**
     * 跳转key
     */
    @SerializedName("jumpKey")
    public String jumpKey;
    /**
     * 跳转url
     */
    @SerializedName("url")
    public String url;
    @SerializedName("jumpUid")
    public String jumpUid;
    @SerializedName("notifyCheckout")
    public boolean notifyCheckout;

    /**
     * Leaves the reply list, replyMsg, firstPaid and the jump fields null and notifyCheckout
     * false.
     */
    public static CustomExtra create(GiftInfo giftInfo, GiftMsgInfo jsonMsgInfo) {
        CustomExtra customExtra = new CustomExtra();
        customExtra.gift = giftInfo;
        customExtra.msgInfo = jsonMsgInfo;
        return customExtra;
    }

    public static CustomExtra createWithReplies(GiftInfo giftInfo, GiftMsgInfo jsonMsgInfo, List<ReplyMsgInfo> replyMsgInfo) {
        CustomExtra customExtra = new CustomExtra();
        customExtra.gift = giftInfo;
        customExtra.msgInfo = jsonMsgInfo;
        // Stores the caller's list reference itself, so later changes to that list show up here.
        customExtra.replyMsgInfo = replyMsgInfo;
        return customExtra;
    }

    /**
     * Ignores replyMsg, jumpUid and notifyCheckout: an extra holding only a jumpUid still counts
     * as empty, while an empty string for jumpKey or url counts as absent.
     */
    public boolean isEmpty() {
        return msgInfo == null && gift == null && replyMsgInfo == null && firstPaid == null
                && TextUtils.isEmpty(jumpKey) && TextUtils.isEmpty(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(msgInfo, flags);
        dest.writeParcelable(gift, flags);
        // writeTypedList and createTypedArrayList carry a null list as null, so a missing reply
        // list survives the round trip.
        dest.writeTypedList(replyMsgInfo);
        dest.writeParcelable(replyMsg, flags);
        dest.writeParcelable(firstPaid, flags);
        dest.writeString(jumpKey);
        dest.writeString(url);
        dest.writeString(jumpUid);
        // The boolean travels as one byte, read back as true for any nonzero value.
        dest.writeByte(notifyCheckout ? (byte) 1 : (byte) 0);
    }

    public CustomExtra() {
    }

    protected CustomExtra(Parcel in) {
        msgInfo = in.readParcelable(GiftMsgInfo.class.getClassLoader());
        gift = in.readParcelable(GiftInfo.class.getClassLoader());
        replyMsgInfo = in.createTypedArrayList(ReplyMsgInfo.CREATOR);
        replyMsg = in.readParcelable(ReplyMsgInfo.class.getClassLoader());
        firstPaid = in.readParcelable(FirstPaid.class.getClassLoader());
        jumpKey = in.readString();
        url = in.readString();
        jumpUid = in.readString();
        notifyCheckout = in.readByte() != 0;
    }

    public static final Creator<CustomExtra> CREATOR = new Creator<CustomExtra>() {

        @Override
        public CustomExtra createFromParcel(Parcel in) {
            return new CustomExtra(in);
        }

        @Override
        public CustomExtra[] newArray(int size) {
            return new CustomExtra[size];
        }
    };

    @Override
    public String toString() {
        return "CustomExtra{" +
                "msgInfo=" + msgInfo +
                ", gift=" + gift +
                ", replyMsgInfo=" + replyMsgInfo +
                ", firstPaid=" + firstPaid +
                ", jumpKey='" + jumpKey + '\'' +
                ", url='" + url + '\'' +
                ", jumpUid='" + jumpUid + '\'' +
                ", notifyCheckout=" + notifyCheckout +
                '}';
    }
}
