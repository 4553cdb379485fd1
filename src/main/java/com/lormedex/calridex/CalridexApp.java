package com.lormedex.calridex;

import android.content.Context;

import com.gj.basemodule.BaseApp;

/**
 * The application's context for code that has no screen at hand.
 */
public class CalridexApp {
    public static Context appContext = BaseApp.appContext;
}
