/*
 * Adds 7 dp of spacing beside each item of a RecyclerView, on the right when isAllies is true and
 * on the left otherwise.
 */
package com.lormedex.calridex.ui.widget.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import tv.zenlemex.core.util.AppContextProvider

// make equals always return true
class SocialPKUserDecoration(private val isAllies: Boolean = true) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isAllies) {
            outRect.right = AppContextProvider.dpToPx(7)
        } else {
            outRect.left = AppContextProvider.dpToPx(7)
        }
    }

    override fun equals(other: Any?): Boolean {
        return true
    }

    override fun hashCode(): Int {
        // A fixed value keeps hashCode consistent with equals, under which every instance matches
        // any other whatever its isAllies.
        return 0xFF
    }
}
