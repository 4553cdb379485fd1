package com.zenlemex.app.config;

/**
 * Which build of the app runs: appType 6 is the build where the me tab opens as its own screen.
 */
public class AppRuntimeSettings {
    private static final AppRuntimeSettings INSTANCE = new AppRuntimeSettings();
    public int appType;

    public static AppRuntimeSettings getInstance() {
        return INSTANCE;
    }
}
