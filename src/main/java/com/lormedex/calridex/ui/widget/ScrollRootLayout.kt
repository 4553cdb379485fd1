/*
 * Root frame that takes mostly vertical drags away from its children and hands the whole gesture
 * to the child with id scrollPager. onInterceptTouchEvent records the down point and decides on
 * each move. Once it intercepts, onTouchEvent replays the stream to that pager, turning the first
 * event into a down and keeping a copy until the gesture ends.
 */
package com.lormedex.calridex.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.lormedex.calridex.R
import com.lormedex.calridex.live.ui.VerticalScrollPager

class ScrollRootLayout @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null
) : CustomerFrameLayout(context, attributeSet) {

    private lateinit var scrollPager: VerticalScrollPager
    private var pagingTouchSlop: Int = ViewConfiguration.get(context).scaledPagingTouchSlop
    private var touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f;

    private var cachedDownEvent: MotionEvent? = null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        var shouldIntercept = false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                downX = ev.x
            }
            MotionEvent.ACTION_MOVE -> {
                // intercept only a mostly vertical move that passes both slops
                if (Math.abs(ev.y - downY) < touchSlop) {
                } else if (Math.abs(ev.y - downY) < pagingTouchSlop * 0.6f) {
                } else if (Math.abs(ev.x - downX) > Math.abs(ev.y - downY)) {

                } else {
                    // Worked case: with a touchSlop of 8 and a pagingTouchSlop of 20, a move of 10
                    // px down and 3 px sideways is rejected because 10 is under 0.6 × 20 = 12,
                    // while 14 px down with 3 px sideways is intercepted.
                    shouldIntercept = true
                    // Stops ancestors from intercepting the rest of this gesture.
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return if (shouldIntercept) true else super.onInterceptTouchEvent(ev)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        scrollPager = findViewById(R.id.scrollPager)
    }

    // forwards every touch to the pager, starting each gesture with a down event
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (cachedDownEvent == null) {
            // Rewrites the incoming event itself, so the pager receives a down at the finger's
            // current position rather than where the finger first landed.
            ev.action = MotionEvent.ACTION_DOWN
            cachedDownEvent = MotionEvent.obtain(ev)
            scrollPager.dispatchTouchEvent(cachedDownEvent)
        } else if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
            scrollPager.dispatchTouchEvent(ev)
            cachedDownEvent?.recycle()
            cachedDownEvent = null
        } else {
            scrollPager.dispatchTouchEvent(ev)
        }
        return true
    }
}
