/*
 * Shows a bottom dialog holding a WheelView so the user can pick one string from a list. Builder
 * collects the items, an optional height, the starting index and a listener, and build passes them
 * to the private constructor. onCreate widens the window to the screen width, fills the wheel and
 * tracks the current choice in selectedIndex. The positive button hands that index and its item to
 * the listener before dismissing, while the negative button only dismisses.
 */
package com.zenlemex.chatapp.common

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.annotation.StringRes
import com.lormedex.calridex.R
import com.zenlemex.chatapp.widgets.WheelView
import kotlinx.android.synthetic.main.dialog_normal_wheel.*

/**
 * 普通的滚轮切换 Dialog
 */
class WheelViewDialog private constructor(
    context: Context,
    private val items: List<String>?,
    private val height: Int,
    private var selectedIndex: Int,
    private val listener: WheelView.OnWheelViewListener? = null
) : Dialog(context, R.style.ActivityBaseTheme) {

    init {
        // Bottom-left gravity, together with the full screen width set in onCreate, anchors the
        // dialog along the bottom edge.
        window!!.setGravity(Gravity.BOTTOM or Gravity.LEFT)
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mosheng.jiaoyouba.R.layout.dialog_normal_wheel)
        setCanceledOnTouchOutside(true)
        if (window != null && window!!.attributes != null) {
            // The width comes from the pixel width of the default display, as read by
            // getScreenSize.
            window!!.attributes.width = getScreenSize(context)[0]
        }

        // The Builder default of -1, or any value up to zero, leaves the window height as the
        // theme and layout give it.
        if (height > 0) {
            if (window != null && window!!.attributes != null) {
                window!!.attributes.height = height
            }
        }

        wheelView.setItems(items)
        wheelView.setSeletion(0)
        wheelView.setOnWheelViewListener(object : WheelView.OnWheelViewListener {
            override fun onSelected(position: Int, text: String?) {
                // The wheel's reported position minus one is the index later used to read items;
                // for example, a reported position of 3 selects items[2].
                selectedIndex = position - 1
            }
        })
        // Applies the builder's starting index only after the listener is in place.
        wheelView.setSeletion(selectedIndex)
        positive.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // With no items or no listener, the click only dismisses the dialog.
                if (items != null && listener != null) {
                    listener.onSelected(selectedIndex, items[selectedIndex])
                }
                this@WheelViewDialog.dismiss()
            }
        })
        negative.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@WheelViewDialog.dismiss()
            }
        })
    }

    /**
     * 获取屏幕的宽高
     *
     *
     * @param con
     * @return 屏幕尺寸宽高值数组
     */
    private fun getScreenSize(con: Context): IntArray {
        val result = IntArray(2)
        val manager = con.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = manager.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)

        result[0] = metrics.widthPixels
        result[1] = metrics.heightPixels

        return result
    }


    // Adds 0.5 before truncating so the result rounds to the nearest pixel; for example, 1.3dp at
    // density 1.5 gives 1.95, plus 0.5 is 2.45, returned as 2.
    private fun dpToPx(context: Context, dp: Float): Int {
        return (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        ) + 0.5f)
            .toInt()
    }

    class Builder {
        private val context: Context
        /**
         * A negative value means no explicit height; see the height check in onCreate.
         */
        private var height: Int = -1

        private var items: List<String>? = null
        /**
         * Defaults to the first item.
         */
        private var selectedIndex: Int = 0

        private var listener: WheelView.OnWheelViewListener? = null

        constructor(context: Context) {
            this.context = context
        }

        fun setHeight(height: Int): Builder {
            this.height = height
            return this
        }

        fun setItems(items: List<String>?): Builder {
            this.items = items
            return this
        }

        fun setListener(listener: WheelView.OnWheelViewListener): Builder {
            this.listener = listener
            return this
        }

        fun setSelectedIndex(selectedIndex: Int): Builder {
            this.selectedIndex = selectedIndex
            return this
        }

        private fun getString(@StringRes id: Int): String {
            return context.resources.getString(id)
        }

        /**
         * Each call creates a new dialog from the current builder values, and showing it is left
         * to the caller.
         */
        fun build(): WheelViewDialog {
            return WheelViewDialog(
                context,
                items,
                height,
                selectedIndex,
                listener
            )
        }

    }
}
