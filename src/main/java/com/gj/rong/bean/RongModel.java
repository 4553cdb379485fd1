/*
 * Bundles a Rong Conversation and an IMUserInfo into one Parcelable so both can travel together,
 * for example in an Intent or Bundle; either one may be null.
 */
package com.gj.rong.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.gj.basemodule.db.model.IMUserInfo;

import io.rong.imlib.model.Conversation;

/**
 * @Description: 融云的conversation和userinfo的Bundle
 */
public class RongModel implements Parcelable {

    @Nullable
    public Conversation conversation;
    @Nullable
    public IMUserInfo userInfo;

    public RongModel(){}

    public RongModel(@Nullable Conversation conversation, @Nullable IMUserInfo userInfo) {
        this.conversation = conversation;
        this.userInfo = userInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, with
        // conversation first; swapping one side would unparcel each value into the wrong field.
        dest.writeParcelable(this.conversation, flags);
        dest.writeParcelable(this.userInfo, flags);
    }

    protected RongModel(Parcel in) {
        this.conversation = in.readParcelable(Conversation.class.getClassLoader());
        this.userInfo = in.readParcelable(IMUserInfo.class.getClassLoader());
    }

    /**
     * Android looks up this CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<RongModel> CREATOR = new Parcelable.Creator<RongModel>() {
        @Override
        public RongModel createFromParcel(Parcel source) {
            return new RongModel(source);
        }

        @Override
        public RongModel[] newArray(int size) {
            return new RongModel[size];
        }
    };
}
