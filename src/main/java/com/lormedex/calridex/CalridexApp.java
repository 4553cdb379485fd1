package com.lormedex.calridex;

import android.content.Context;

import com.gj.basemodule.BaseApp;

/**
 * The live module's view of the application.
 */
public class CalridexApp {
    public static Context appContext = BaseApp.appContext;
}
