/*
 * Holds one-key login state: a weak reference to the activity, a 5000 ms timeout value, and
 * enabled and cancelled flags. It passes result messages to the callback only while the activity
 * is still reachable.
 */
package com.lormedex.calridex.common

import android.app.Activity
import com.logger.core.CrashReporter
import java.lang.ref.WeakReference

/**
 * 一键登录的封装
 */
class OneKeyLoginHelper(activity: Activity, private val callback: LoginCallback) {
    // 记录当前的activity
    private var activityRef: WeakReference<Activity> = WeakReference(activity)

    // 超时时间: 单位是毫秒
    val timeoutMillis = 5000

    /**
     * 是否有效
     */
    var enabled = true

    /**
     * 一键登录相关
     */
    private fun reset() {

    }

    /**
     * 是否已取消认证
     */
    var cancelled = false
        set(value) {
            field = value
            // Every assignment is logged, including setting it back to false.
            CrashReporter.log("取消极光一键登录的认证了")
        }

    fun start() {
    }

    // 通知回调
    private fun notifyCallback(msg: String) {
        // The weak reference lets the activity be collected, and once it is gone the result is
        // dropped rather than delivered.
        if (activityRef.get() == null) { // 当前页面已经退出了
            return
        }
        callback.onResult(msg)
    }
}
