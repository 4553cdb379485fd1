package com.gj.basemodule.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * An IM peer's profile, one row per uid in im_user_info.
 */
@Entity(tableName = "im_user_info", indices = {@Index(value = {"uid"}, unique = true)})
public class IMUserInfo implements Parcelable {
    // Room treats 0 as unset and assigns the next id on insert.
    @PrimaryKey(autoGenerate = true)
    private int id;
    // A second row with the same uid breaks the unique index, so the outcome depends on the
    // insert's conflict strategy.
    public String uid;
    public String nickname;
    public boolean attention;
    public String level;
    public String headPic;
    public String sex;
    public String locationCity;
    public boolean verified;
    public String moderatorLevel;
    public int type;
    public boolean messageCardAvailable;
    public boolean isAttentionTogether;
    public int systemId;
    public boolean canRead;
    public boolean canChat;

    public IMUserInfo() {
    }

    // Reads must match writeToParcel exactly in order and type; a new field has to be added at the
    // same place in both.
    protected IMUserInfo(Parcel in) {
        id = in.readInt();
        uid = in.readString();
        nickname = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes 1 or 0.
        attention = in.readByte() != 0;
        level = in.readString();
        headPic = in.readString();
        sex = in.readString();
        locationCity = in.readString();
        verified = in.readByte() != 0;
        moderatorLevel = in.readString();
        type = in.readInt();
        messageCardAvailable = in.readByte() != 0;
        isAttentionTogether = in.readByte() != 0;
        systemId = in.readInt();
        canRead = in.readByte() != 0;
        canChat = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Starts the field order that the parcel constructor reads back.
        dest.writeInt(id);
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeByte((byte) (attention ? 1 : 0));
        dest.writeString(level);
        dest.writeString(headPic);
        dest.writeString(sex);
        dest.writeString(locationCity);
        dest.writeByte((byte) (verified ? 1 : 0));
        dest.writeString(moderatorLevel);
        dest.writeInt(type);
        dest.writeByte((byte) (messageCardAvailable ? 1 : 0));
        dest.writeByte((byte) (isAttentionTogether ? 1 : 0));
        dest.writeInt(systemId);
        dest.writeByte((byte) (canRead ? 1 : 0));
        dest.writeByte((byte) (canChat ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    // Parcel uses this to rebuild instances and typed arrays.
    public static final Creator<IMUserInfo> CREATOR = new Creator<IMUserInfo>() {
        @Override
        public IMUserInfo createFromParcel(Parcel in) {
            return new IMUserInfo(in);
        }

        @Override
        public IMUserInfo[] newArray(int size) {
            return new IMUserInfo[size];
        }
    };

    // Room reads and writes the private id through this getter and setter.
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The peer's user id (uid). */
    public String getUserId() {
        // Returns the same value as the public uid field.
        return uid;
    }
}
