package com.lormedex.calridex.common.notify

import com.gj.basemodule.model.UserInfoConfig

/**
 * Whether to ask the user again to turn notifications on: at most once every 7 days.
 */
class NotificationChecker {
    companion object {
        private const val INTERVAL_SECONDS = 7 * 24 * 3600L

        fun isNeedCheck(): Boolean {
            val last = UserInfoConfig.getInstance().lastCheckNotificationPermissionTime.toLong()
            return System.currentTimeMillis() / 1000 - last > INTERVAL_SECONDS
        }
    }
}
