/*
 * Holds one custom message's body: ids, text content, an image uri or locally compressed image
 * data, mfCoin and mfBean amounts as strings, a CustomMessageTypes code, sender, recipient and
 * send time. It maps to JSON through @SerializedName and to Android parcels through writeToParcel
 * and the Parcel constructor, which handle all eleven fields in one fixed order. The static
 * factories preset messageType for the audio, video and photo variants.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gj.rong.message.CustomMessageTypes;
import com.google.gson.annotations.SerializedName;

/**
 * 说明:礼物消息
 */
public class GiftMsgInfo implements Parcelable {

    /**
     * 消息ID
     */
    @SerializedName("msgId")
    public String msgId;
    /**
     * 内容
     */
    @SerializedName("content")
    public String content;

    /**
     * 图片
     */
    @SerializedName("imageUri")
    public String imageUri;

    /**
     * m币发送状态 -1 未发送，发送完成
     */
    @SerializedName("mfCoinStatus")
    public int mfCoinStatus;

    /**
     * m币
     */
    @SerializedName("mfCoin")
    public String mfCoin;

    /**
     * 魅力豆
     */
    @SerializedName("mfBean")
    public String mfBean;

    /**
     * 消息类型
     */
    @SerializedName("messageType")
    public int messageType;

    /**
     * 发送目标
     */
    @SerializedName("toUid")
    public String toUid;

    /**
     * 发送人
     */
    @SerializedName("uid")
    public String uid;

    /**
     * 发送时间
     */
    @SerializedName("addTime")
    public long addTime;


    /**
     * 本地压缩的图片，只在本地发送的图片有作用，收到的图片没有
     */
    @SerializedName("imageData")
    public String imageData;

    /**
     * Leaves messageType 0, a code none of the CustomMessageTypes constants use.
     */
    public GiftMsgInfo() {
    }

    /**
     * Sets only messageType, to TYPE_ELEVEN, so CustomMessageTypes.isTypeEleven is true for an
     * extra carrying it.
     */
    public static GiftMsgInfo createPhoto() {
        GiftMsgInfo msgInfo = new GiftMsgInfo();
        msgInfo.messageType = CustomMessageTypes.TYPE_ELEVEN;
        return msgInfo;
    }

    /**
     * Sets TYPE_UNKNOWN (-1) and stores jsonMsg as content; CustomerMessage.obtainAudio wraps the
     * result.
     */
    public static GiftMsgInfo createAudio(String jsonMsg) {
        GiftMsgInfo msgInfo = new GiftMsgInfo();
        msgInfo.messageType = CustomMessageTypes.TYPE_UNKNOWN;
        msgInfo.content = jsonMsg;
        return msgInfo;
    }

    /**
     * Same as createAudio but with TYPE_CANCEL (-2).
     */
    public static GiftMsgInfo createVideo(String jsonMsg) {
        GiftMsgInfo msgInfo = new GiftMsgInfo();
        msgInfo.messageType = CustomMessageTypes.TYPE_CANCEL;
        msgInfo.content = jsonMsg;
        return msgInfo;
    }

    @Override
    public String toString() {
        return "GiftMsgInfo{" +
                "msgId='" + msgId + '\'' +
                ", content='" + content + '\'' +
                ", imageUri='" + imageUri + '\'' +
                ", mfCoinStatus=" + mfCoinStatus +
                ", mfCoin='" + mfCoin + '\'' +
                ", mfBean='" + mfBean + '\'' +
                ", messageType=" + messageType +
                ", toUid='" + toUid + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eleven values in this order; the Parcel constructor must read them back in exactly the
        // same order and types.
        dest.writeString(this.msgId);
        dest.writeString(this.content);
        dest.writeString(this.imageUri);
        dest.writeInt(this.mfCoinStatus);
        dest.writeString(this.mfCoin);
        dest.writeString(this.mfBean);
        dest.writeInt(this.messageType);
        dest.writeString(this.toUid);
        dest.writeString(this.uid);
        // addTime is the only long, so its write and read must stay writeLong and readLong.
        dest.writeLong(this.addTime);
        // imageData is parceled too, so locally compressed image data survives a parcel round
        // trip.
        dest.writeString(this.imageData);
    }

    protected GiftMsgInfo(Parcel in) {
        this.msgId = in.readString();
        this.content = in.readString();
        this.imageUri = in.readString();
        this.mfCoinStatus = in.readInt();
        this.mfCoin = in.readString();
        this.mfBean = in.readString();
        this.messageType = in.readInt();
        this.toUid = in.readString();
        this.uid = in.readString();
        this.addTime = in.readLong();
        this.imageData = in.readString();
    }

    public static final Parcelable.Creator<GiftMsgInfo> CREATOR = new Parcelable.Creator<GiftMsgInfo>() {
        @Override
        public GiftMsgInfo createFromParcel(Parcel source) {
            return new GiftMsgInfo(source);
        }

        @Override
        public GiftMsgInfo[] newArray(int size) {
            return new GiftMsgInfo[size];
        }
    };

    /**
     * True only when both imageUri and imageData are null or empty; for example an empty imageUri
     * with imageData set gives false.
     */
    public boolean isImageEmpty() {
        return TextUtils.isEmpty(imageUri) && TextUtils.isEmpty(imageData);
    }
}
