/*
 * Converts dp values to pixels through AppContextProvider: the static LoginUtils.dpToPx serves
 * Java callers, and the top-level function and Number extension serve Kotlin callers. It also
 * reads the screen height in pixels.
 */
package com.zenlemex.login

import android.content.Context
import tv.zenlemex.core.util.AppContextProvider

/** Sizes for the log-in and friends screens. */
object LoginUtils {
    @JvmStatic
    fun dpToPx(dp: Int): Int = AppContextProvider.dpToPx(dp)
}

fun dpToPx(dp: Int): Int = LoginUtils.dpToPx(dp)

fun Number.dpToPx(): Int = AppContextProvider.dpToPx(toFloat()).toInt()

fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
