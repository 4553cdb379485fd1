package com.lormedex.calridex.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import tv.zenlemex.core.util.GsonManager;

/**
 * A live room: its anchor, admins, audience, PK seats and the addresses of its message and
 * flower servers. Parcelled as its JSON.
 */
public class LiveRoomInfoBean implements Parcelable {
    /** True until the first connect failure switched the message server to its backup domain. */
    public static boolean NORMAL_FIRST_PING = true;

    public String id;
    public Moderator moderator;
    public List<String> adminUids;
    public int onlineNum;
    public String onlineNumber;
    public List<String> seats;
    public boolean isPlaying;
    public boolean hasFans;
    public boolean isGuard;
    public boolean isHot;
    public Integer userType;
    public int videoUploadNum;
    public String targetDomain;
    public String backupDomain;
    public String msgPort;
    public String flowerIp;
    public String flowerPort;

    public static class Moderator {
        public String id;
        public String beautyId;
        public String trueName;
        public String headPic;
        public String headPicFrame;
        public long earnCoin;
        public String verified;
    }

    public String getTargetDomain() {
        return targetDomain;
    }

    /** Switches to the backup domain of the message server. */
    public void resetTargetDomain() {
        if (backupDomain != null) {
            targetDomain = backupDomain;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonManager.getInstance().toJson(this));
    }

    public static final Creator<LiveRoomInfoBean> CREATOR = new Creator<LiveRoomInfoBean>() {
        @Override
        public LiveRoomInfoBean createFromParcel(Parcel source) {
            return GsonManager.getInstance().fromJson(source.readString(), LiveRoomInfoBean.class);
        }

        @Override
        public LiveRoomInfoBean[] newArray(int size) {
            return new LiveRoomInfoBean[size];
        }
    };
}
