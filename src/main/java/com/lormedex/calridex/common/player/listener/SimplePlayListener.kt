package com.lormedex.calridex.common.player.listener

import com.lormedex.calridex.common.player.Player

/**
 * A player callback whose hooks do nothing until overridden.
 */
open class SimplePlayListener : Player.PlayerCallback {
    override fun onPlayEnd() = onComplete()

    override fun onPlayError(e: Exception) = onError(e)

    open fun onComplete() {}

    open fun onError(e: Exception) {}
}
