/*
 * One shared instance is loaded lazily from a single JSON string in the preferences, and each
 * update method writes the whole object back through save(). A direct field write stays in memory
 * until the next save. updateFromInfo replaces the shared instance with the fetched profile and
 * carries over the local-only flags, so callers still holding the old object keep stale data.
 * Without an app context, loading gives a default object and saving does nothing.
 */
package com.gj.basemodule.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Map;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * The logged-in user's profile and per-user flags. It is the Gson target of getMyInfo's data and
 * is kept in the app's preferences, so it survives a restart; logout() starts a fresh one.
 */
public class UserInfoConfig {
    private static final String PREFS = "user_info_config";
    private static final String KEY = "json";
    /**
     * Replaced by logout and updateFromInfo; references taken earlier no longer point at the
     * shared instance.
     */
    private static UserInfoConfig instance;

    public String id;
    public String nickname;
    public String headPic;
    public String signature;
    public String birthday;
    public String beautyId;
    public String mobile;
    public String ryToken;
    public String inviteMsg;
    public String coin;
    public String lowCoin;
    public String mf_income;
    public long mf_coin;
    public int sex;
    public int level;
    public int moderatorLevel;
    public int fansNum;
    public int attentionNum;
    public int newMessageNum;
    public int headPicStatus;
    /** 1: the withdraw tip is to be shown. */
    public int notifyCheckout;
    public int canCheckout;
    public int autoGreet;
    public int enterAppCount;
    public int lastCheckNotificationPermissionTime;
    public long beginnerDeadline;
    public long mLastLauchTimes;
    public double longitude;
    public double latitude;
    public boolean recordMobile;
    public boolean hasPic;
    public boolean needPic;
    public boolean showTask;
    public boolean daySign;
    public boolean largeCustomer;
    public boolean updateInfo;
    public boolean isFirstLogin;
    public boolean showCleaned;
    public boolean isHideBindPhone;
    public boolean isReadLiveChat;
    public boolean isShowUseBroadcast;
    public boolean isShowWelfareBoxAnim;
    public boolean isOpenGame2;
    /**
     * Gson skips transient fields, so this is neither saved nor read from the server's JSON.
     */
    public transient Object enterRoom;
    /** The profile's base info answers, by item key. */
    public Map<String, String> baseInfo;

    public static synchronized UserInfoConfig getInstance() {
        if (instance == null) {
            // With no context or nothing stored, a default object is used.
            String json = prefs() == null ? null : prefs().getString(KEY, null);
            instance = json == null ? new UserInfoConfig() : new Gson().fromJson(json, UserInfoConfig.class);
        }
        return instance;
    }

    /**
     * Stores an empty profile, resetting the local flags too, such as the launch count and the
     * shown-tip flags.
     */
    public static synchronized void logout() {
        instance = new UserInfoConfig();
        instance.save();
    }

    private static SharedPreferences prefs() {
        Context context = AppContextProvider.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void save() {
        if (prefs() != null) {
            // Gson writes every non-static, non-transient field, so the whole profile is rewritten
            // on each save.
            prefs().edit().putString(KEY, new Gson().toJson(this)).apply();
        }
    }

    /**
     * Copies a fetched profile over this one, keeping the local flags that the server does not
     * send.
     */
    public void updateFromInfo(UserInfoConfig info) {
        // The old object is kept so that its flags can be copied once the shared instance
        // switches.
        UserInfoConfig local = this;
        instance = info;
        info.showCleaned = local.showCleaned;
        info.enterAppCount = local.enterAppCount;
        info.mLastLauchTimes = local.mLastLauchTimes;
        info.lastCheckNotificationPermissionTime = local.lastCheckNotificationPermissionTime;
        info.isHideBindPhone = local.isHideBindPhone;
        info.isReadLiveChat = local.isReadLiveChat;
        info.isShowUseBroadcast = local.isShowUseBroadcast;
        info.isShowWelfareBoxAnim = local.isShowWelfareBoxAnim;
        info.isOpenGame2 = local.isOpenGame2;
        // id and ryToken fall back to the old values only when the fetched value is null; a
        // fetched answer without ryToken keeps the old token, but an empty string replaces it.
        if (info.id == null) {
            info.id = local.id;
        }
        if (info.ryToken == null) {
            info.ryToken = local.ryToken;
        }
        // Saves the fetched object, now the shared instance, not this one.
        info.save();
    }

    public void updateUserId(String uid) {
        id = uid;
        save();
    }

    public boolean isNeedShowClean() {
        return showCleaned;
    }

    public void updateNeedShowClean(boolean show) {
        showCleaned = show;
        save();
    }

    public void updateLaunchTime(long time) {
        mLastLauchTimes = time;
        save();
    }

    public void updateCoin(String balance) {
        coin = balance;
        save();
    }

    public void updateEnterAppCount(int count) {
        enterAppCount = count;
        save();
    }

    public void updateLastCheckNotificationPermissionTime(int time) {
        lastCheckNotificationPermissionTime = time;
        save();
    }

    public void updateIsHideBindPhone(boolean hide) {
        isHideBindPhone = hide;
        save();
    }

    public void updateIsReadLiveChat(boolean read) {
        isReadLiveChat = read;
        save();
    }

    public void updateIsShowUseBroadcast(boolean shown) {
        isShowUseBroadcast = shown;
        save();
    }

    public void updateIsShowWelfareBoxAnim(boolean shown) {
        isShowWelfareBoxAnim = shown;
        save();
    }

    public void updateIsOpenGame(boolean open) {
        isOpenGame2 = open;
        save();
    }

    /**
     * headPicStatus 1: an uploaded avatar waits for review.
     */
    public boolean isAvatarUnderReview() {
        // Any other value, including 0, counts as not under review.
        return headPicStatus == 1;
    }
}
