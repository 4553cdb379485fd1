package com.lormedex.calridex.common.player

/**
 * A sound player: one sound at a time, from a url or a file path.
 */
interface Player {
    interface PlayerCallback {
        fun onPlayEnd()

        fun onPlayError(e: Exception)
    }

    fun play(url: String?)

    fun stop()

    fun release()

    fun isPlaying(): Boolean
}
