package com.lormedex.calridex.ui.gifdrawable

/**
 * A party interested in a GIF animation while it runs.
 */
interface AnimationCallback {
    val isRunning: Boolean
}
