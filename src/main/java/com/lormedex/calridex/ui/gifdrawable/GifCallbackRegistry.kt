/*
 * Acts as a Drawable.Callback that holds a list of AnimationCallback entries. Each
 * invalidateDrawable call drops the entries whose isRunning is false, scheduling requests are
 * ignored, and entries are added or removed one at a time.
 */
package com.lormedex.calridex.ui.gifdrawable

import android.graphics.drawable.Drawable

class GifCallbackRegistry : Drawable.Callback, CallbackRegistry {

    override var callbacks: MutableCollection<AnimationCallback> = mutableListOf()

    override fun invalidateDrawable(who: Drawable) {
        removeInactiveCallbacks()
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {

    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {

    }

    override fun addCallback(callback: AnimationCallback) {
        callbacks.add(callback)
    }

    override fun removeCallback(callback: AnimationCallback) {
        callbacks.remove(callback)
    }

    override fun removeInactiveCallbacks() {
        callbacks = callbacks.filter { it.isRunning }.toMutableList()
    }

}
