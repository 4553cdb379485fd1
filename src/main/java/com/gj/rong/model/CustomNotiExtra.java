/*
 * Carries the extra data of a notification-style message: a jumpKey string, a formatType string, a
 * reply list, a recharge image uri and an int messageType. The factories preset jumpKey to one of
 * the private key strings, and the is methods test jumpKey against those same strings. Fields map
 * to JSON by @SerializedName and to parcels in a fixed order.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 说明:自定义头文件
 */

public class CustomNotiExtra implements Parcelable {
    private static final String TYPE_NONE = "none";
    private static final String TYPE_URL = "url";
    private static final String TYPE_VERIFY = "verify";
    private static final String TYPE_TRUE_PERSON_AUTH = "truePersonAuth";
    private static final String TYPE_JUMP_RECHARGE_TASK = "JUMP_RECHARGE_TASK";

    /**
     * Comparing from the constant side means a null jumpKey gives false instead of throwing.
     */
    public boolean isVerify() {
        return TYPE_VERIFY.equals(jumpKey);
    }

    public boolean isTruePersonAuth() {
        return TYPE_TRUE_PERSON_AUTH.equals(jumpKey);
    }

    public boolean isRechargeTask() {
        return TYPE_JUMP_RECHARGE_TASK.equals(jumpKey);
    }

    /**
     * Presets jumpKey to the none key; every other field stays null or 0.
     */
    public static CustomNotiExtra createNone() {
        CustomNotiExtra extra = new CustomNotiExtra();
        extra.jumpKey = TYPE_NONE;
        return extra;
    }

    /**
     * Takes any string as jumpKey, so an is method matches it only if it equals that method's key
     * exactly, case included; "verify" passes isVerify, "Verify" does not.
     */
    public static CustomNotiExtra withJumpKey(String jumpKey) {
        CustomNotiExtra extra = new CustomNotiExtra();
        extra.jumpKey = jumpKey;
        return extra;
    }

    public static CustomNotiExtra createVerify() {
        CustomNotiExtra extra = new CustomNotiExtra();
        extra.jumpKey = TYPE_VERIFY;
        return extra;
    }

    /**
     * The only factory that also sets imageUri; isRechargeTask matches the key it sets.
     */
    public static CustomNotiExtra createRechargeTask(String imageUri) {
        CustomNotiExtra extra = new CustomNotiExtra();
        extra.jumpKey = TYPE_JUMP_RECHARGE_TASK;
        extra.imageUri = imageUri;
        return extra;
    }

    /**
     * 跳转key
     */
    @SerializedName("jumpKey")
    public String jumpKey;

    /**
     * 类型（1：图文消息 2：礼物消息 3：文字消息 自定义消息参数名统一格式replyMsgInfo）
     */
    @SerializedName("formatType")
    public String formatType;

    /**
     * 消息体
     */
    @SerializedName("replyMsgInfo")
    public List<ReplyMsgInfo> replyMsgInfo;

    /**
     * 充值引导图 url
     */
    @SerializedName("imageUri")
    public String imageUri;

    /**
     * Left at 0 when the JSON omits messageType or a factory builds the object.
     */
    @SerializedName("messageType")
    public int messageType;

    public CustomNotiExtra() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order jumpKey, formatType, replyMsgInfo, imageUri, messageType must match the
        // reads in the Parcel constructor.
        dest.writeString(this.jumpKey);
        dest.writeString(this.formatType);
        dest.writeTypedList(this.replyMsgInfo);
        dest.writeString(this.imageUri);
        dest.writeInt(this.messageType);
    }

    protected CustomNotiExtra(Parcel in) {
        this.jumpKey = in.readString();
        this.formatType = in.readString();
        // A null reply list is written as null and read back as null.
        this.replyMsgInfo = in.createTypedArrayList(ReplyMsgInfo.CREATOR);
        this.imageUri = in.readString();
        this.messageType = in.readInt();
    }

    public static final Parcelable.Creator<CustomNotiExtra> CREATOR = new Parcelable.Creator<CustomNotiExtra>() {
        @Override
        public CustomNotiExtra createFromParcel(Parcel source) {
            return new CustomNotiExtra(source);
        }

        @Override
        public CustomNotiExtra[] newArray(int size) {
            return new CustomNotiExtra[size];
        }
    };

    @Override
    public String toString() {
        return "CustomNotiExtra{" +
                "jumpKey='" + jumpKey + '\'' +
                ", formatType='" + formatType + '\'' +
                ", replyMsgInfo=" + replyMsgInfo +
                ", imageUri='" + imageUri + '\'' +
                ", messageType=" + messageType +
                '}';
    }
}
