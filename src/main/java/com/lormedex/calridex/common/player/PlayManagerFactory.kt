package com.lormedex.calridex.common.player

import android.content.Context

/**
 * Makes the app's audio players.
 */
class PlayManagerFactory {
    companion object {
        fun create(context: Context): PlayManager = PlayManager(context)
    }
}
