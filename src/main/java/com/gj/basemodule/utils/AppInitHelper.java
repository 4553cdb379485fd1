package com.gj.basemodule.utils;

import com.gj.basemodule.model.UserInfoConfig;

import tv.zenlemex.core.log.Logger;

/**
 * Work that waits for the main screen, where a user is known: tags the log with the user's id
 * and reads the device values.
 */
public class AppInitHelper {

    public static void init() {
        Logger.setUserId(UserInfoConfig.getInstance().id);
        DeviceUtils.init();
    }
}
