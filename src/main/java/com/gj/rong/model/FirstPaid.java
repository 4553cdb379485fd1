/*
 * A Gson-mapped, Parcelable pair made of a show flag and a tip text, written to the parcel and
 * read back in the same order.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The tip shown after the first paid message.
 */
public class FirstPaid implements Parcelable {
    @SerializedName("showTip")
    public boolean showTip;
    @SerializedName("tip")
    public String tip;

    public FirstPaid() {
    }

    protected FirstPaid(Parcel in) {
        // showTip travels as a single byte, written as 1 or 0; any non-zero byte reads back as
        // true.
        showTip = in.readByte() != 0;
        tip = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (showTip ? 1 : 0));
        dest.writeString(tip);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FirstPaid> CREATOR = new Creator<FirstPaid>() {
        @Override
        public FirstPaid createFromParcel(Parcel in) {
            return new FirstPaid(in);
        }

        @Override
        public FirstPaid[] newArray(int size) {
            return new FirstPaid[size];
        }
    };
}
