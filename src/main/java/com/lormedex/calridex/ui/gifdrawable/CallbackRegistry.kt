package com.lormedex.calridex.ui.gifdrawable

/**
 * A set of animation callbacks that drops those no longer running.
 */
interface CallbackRegistry {
    var callbacks: MutableCollection<AnimationCallback>

    fun addCallback(callback: AnimationCallback)

    fun removeCallback(callback: AnimationCallback)

    fun removeInactiveCallbacks()
}
