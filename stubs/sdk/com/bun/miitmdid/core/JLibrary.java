package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the MSA device-identifier SDK (not served by any registry): its start-up entry
 * point, which has nothing to load here.
 */
public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
