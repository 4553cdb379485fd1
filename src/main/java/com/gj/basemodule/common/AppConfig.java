package com.gj.basemodule.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * The app's configuration from the server and the remembered last log-in, kept in the
 * preferences as one JSON value, so it survives a restart.
 */
public class AppConfig {
    private static final String PREFS = "app_config";
    private static final String KEY = "json";
    private static AppConfig instance;

    /** 0: the log-in popup opens at once; 1: the privacy consent comes first. */
    public int status = 1;
    /** -1 none, 1 QQ, 2 WeChat, 3 Weibo, 5 account, 6 one-tap. */
    public int lastLoginUserPlatform = -1;
    public String lastLoginName;
    public String lastLoginSecret;
    public String lastLoginUserAvatar;
    public String lastLoginUserNickname;
    /** Smallest avatar size, "width,height". */
    public String headPicSize = "500,500";
    public boolean checkMode;
    public boolean showDynamic = true;
    public boolean isKsChannel;
    public boolean bindMobile;
    public boolean showGuard;
    public boolean sp_guard_new_tip;
    public boolean isShowMedalRed;
    /** Whether coins (the paid currency) are offered in the live room. */
    public boolean isCoinEnabled = true;
    /** Base address of the fans medal pictures. */
    public String usermodel_base;
    /** Length of a chat ban, in seconds. */
    public int banTime;
    /** Shortest time between two mount effects of one user, in seconds. */
    public long mountDisplayFreq;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            String json = prefs() == null ? null : prefs().getString(KEY, null);
            instance = json == null ? new AppConfig() : new Gson().fromJson(json, AppConfig.class);
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        Context context = AppContextProvider.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void save() {
        if (prefs() != null) {
            prefs().edit().putString(KEY, new Gson().toJson(this)).apply();
        }
    }

    /** In the app stores' check mode, paid and social extras are hidden. */
    public boolean isCheckMode() {
        return checkMode;
    }

    public boolean showDynamicModel() {
        return showDynamic;
    }

    /** Takes the server's settings from a fetched config; the local log-in memory stays. */
    public void updateConfig(AppConfig config) {
        status = config.status;
        headPicSize = config.headPicSize;
        checkMode = config.checkMode;
        showDynamic = config.showDynamic;
        isKsChannel = config.isKsChannel;
        bindMobile = config.bindMobile;
        showGuard = config.showGuard;
        isCoinEnabled = config.isCoinEnabled;
        usermodel_base = config.usermodel_base;
        banTime = config.banTime;
        mountDisplayFreq = config.mountDisplayFreq;
        save();
    }

    public void updateLastLoginUserPlatform(int platform) {
        lastLoginUserPlatform = platform;
        save();
    }

    public void updateLastLoginUserNickname(String nickname) {
        lastLoginUserNickname = nickname;
        save();
    }

    public void updateLastLoginUserAvatar(String avatar) {
        lastLoginUserAvatar = avatar;
        save();
    }

    public void updateLastLoginNameSecret(String name, String secret) {
        lastLoginName = name;
        lastLoginSecret = secret;
        save();
    }

    public void updateLiveMedalRed(boolean show) {
        isShowMedalRed = show;
        save();
    }
}
