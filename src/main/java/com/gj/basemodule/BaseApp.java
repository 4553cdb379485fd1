/*
 * Starts shared app services and tracks activities for the rest of the app. In the main process
 * only, lifecycle callbacks keep a weak reference to the most recently created, started or resumed
 * activity, count resumed activities, and post resume and pause events on EventBus. The activity
 * list is kept separately and changes only through explicit add, remove and clear calls.
 */
package com.gj.basemodule;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.bun.miitmdid.core.JLibrary;
import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.events.ActivityPauseEvent;
import com.lormedex.calridex.events.ActivityResumeEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppContextProvider;

public class BaseApp extends MultiDexApplication {
    /**
     * Filled only through addActivity; the lifecycle callbacks never touch it.
     */
    private static List<Activity> activityStack = new ArrayList<>();
    /**
     * Null until onCreate runs.
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // the application context carries the app's (AppCompat) theme, as dialogs shown from it need
        setTheme(getApplicationInfo().theme);
        AppContextProvider.init(this);
        Logger.setUserId(UserInfoConfig.getInstance().id);
        Logger.info("BaseApp", "BaseApp--------");
        com.alibaba.android.arouter.launcher.ARouter.init(BaseApp.this);

        String processName = getCurrentProcessName(this);
        // Other processes of the app skip the callbacks, so currentActivityRef and
        // visibleActivityCount stay unset there; a null process name also skips them.
        if (getPackageName().equals(processName)) {
            registerActivityCallbacks();
        }
    }

    @Override
    protected void attachBaseContext(Context base) { //把我们的上下文注册进去使用
        super.attachBaseContext(base);

        // Any exception from this init is caught and printed, so startup continues.
        try {
            JLibrary.InitEntry(base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the name of the running process whose pid matches this one, or null when the list is
     * unavailable or nothing matches.
     */
    public String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == android.os.Process.myPid() && info.processName != null) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * Weak, so a finished activity can still be collected; it stays null until the first
     * onActivityCreated.
     */
    private static WeakReference<Activity> currentActivityRef;

    public static WeakReference<Activity> getCurrentActivityRef() {
        // Now you can access the current activity from any part of your app
        return currentActivityRef;
    }

    /** The current activity, or null before the first one or once it is gone. */
    public static Activity getCurrentActivity() {
        return currentActivityRef == null ? null : currentActivityRef.get();
    }

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Create, start and resume each overwrite the reference, so the last of these
                // calls wins. Pause, stop and destroy leave it unchanged.
                currentActivityRef = new WeakReference<>(activity);
                onCurrentActivityChanged(currentActivityRef);
                Log.e("onActivityCreated===", "" + currentActivityRef.get());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                currentActivityRef = new WeakReference<>(activity);
                onCurrentActivityChanged(currentActivityRef);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivityRef = new WeakReference<>(activity);
                onCurrentActivityChanged(currentActivityRef);
                // Incremented on resume and decremented on pause, so it counts resumed activities.
                // The event is posted after the update, so subscribers see the new count.
                visibleActivityCount++;
                EventBus.getDefault().post(new ActivityResumeEvent());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.debug("BaseApp", "onPause : " + activity.getClass().getName());
                visibleActivityCount--;
                EventBus.getDefault().post(new ActivityPauseEvent());
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    // Override this method to handle current activity changes.
    public void onCurrentActivityChanged(WeakReference<Activity> currentActivity) {
    }
    /**
     * Read by call handling elsewhere; a value below 1 is taken to mean that no activity is
     * visible.
     */
    public static int visibleActivityCount = 0;

    public static AppDatabase getDatabase() {
        return AppDatabase.getInstance();
    }

    public static List<Activity> getActivityStack() {
        return activityStack;
    }

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public static void clearActivities() {
        activityStack.clear();
    }

    /**
     * Matches the fully qualified class name and finishes only the first matching activity,
     * without removing it from the list.
     */
    public static void finishActivityByName(String name) {
        if (activityStack != null && activityStack.size() > 0) {
            for (Activity activity : activityStack) {
                if (name.equals(activity.getClass().getName())) {
                    activity.finish();
                    break;
                }
            }
        }
    }
}
