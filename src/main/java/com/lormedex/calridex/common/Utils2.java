package com.lormedex.calridex.common;

import android.content.res.AssetFileDescriptor;

import java.io.IOException;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * Asset access for the players.
 */
public class Utils2 {

    /** The asset opened for playing, or null when the app has no such asset. */
    public static AssetFileDescriptor getAssetFile(String name) {
        try {
            return AppContextProvider.getContext().getAssets().openFd(name);
        } catch (IOException e) {
            return null;
        }
    }
}
