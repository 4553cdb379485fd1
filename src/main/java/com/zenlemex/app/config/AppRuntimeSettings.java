package com.zenlemex.app.config;

/**
 * Settings of the app build at run time: appType 6 is the build without age and constellation
 * on the me tab, and with its own back control.
 */
public class AppRuntimeSettings {
    private static final AppRuntimeSettings INSTANCE = new AppRuntimeSettings();

    public int appType;

    public static AppRuntimeSettings getInstance() {
        return INSTANCE;
    }
}
