package com.lormedex.calridex.common.player

import android.content.Context

class PlayManagerFactory {
    companion object {
        fun create(context: Context): PlayManager = PlayManager(context)
    }
}
