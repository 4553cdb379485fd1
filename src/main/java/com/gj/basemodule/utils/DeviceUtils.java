/*
 * Reads device facts through the application context. The Android id is fetched once and cached in
 * a static field, and init only fills that cache. The tablet, microphone and camera checks are
 * evaluated again on each call.
 */
package com.gj.basemodule.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.provider.Settings;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * Device facts: the Android id, tablet or phone, microphone and camera.
 */
public class DeviceUtils {
    private static String androidId;

    /** Reads the device values once. */
    public static void init() {
        getAndroidId();
    }

    public static String getAndroidId() {
        // A null result from the settings lookup is not cached, so the next call queries again.
        if (androidId == null) {
            androidId = Settings.Secure.getString(AppContextProvider.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    public static boolean isTablet() {
        Context context = AppContextProvider.getContext();
        // The masked screen size buckets are ordered, so large and xlarge screens both count as
        // tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isMicrophoneAvailable() {
        return AppContextProvider.getContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    public static boolean isCameraAvailable() {
        // Counts cameras through the older Camera API; zero means no camera.
        return Camera.getNumberOfCameras() > 0;
    }
}
