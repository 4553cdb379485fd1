/*
 * View helpers. dpToPx converts any Number through AutoSizeUtils with the app context.
 * removeViewSafely detaches a view only when its parent is a ViewGroup.
 */
package com.lormedex.calridex.util

import android.view.View
import android.view.ViewGroup
import me.jessyan.autosize.utils.AutoSizeUtils
import tv.zenlemex.core.util.AppContextProvider

/**
 * 数字dp转px扩展函数
 */
inline val Number.dpToPx: Int
    get() = AutoSizeUtils.dp2px(AppContextProvider.getContext(), this.toFloat())

/**
 * 可以安全移除 view，无论是否已经依赖于其他parent
 */
fun View.removeViewSafely() {
    if (parent != null) {
        (parent as? ViewGroup)?.removeView(this)
    }
}
