/*
 * Slides a marquee layout in, plays its scrolling text, then slides it out. animateMarqueeIn fades
 * the layout in from 360dp to the right over one second. After a 2-second pause it calls
 * scheduleMarqueeExit, which starts the text scroll. When the scroll reports completion and
 * another 2 seconds pass, the layout fades out to 360dp on the left. Alpha and translation run as
 * one ObjectAnimator, so both move together on a linear timeline.
 */
package com.calridex.audiochat.onevone.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.animation.LinearInterpolator
import com.gj.basemodule.ui.widget.MarqueeTextView
import tv.zenlemex.core.util.AppContextProvider

/**
 * 跑马灯布局的进出场动画
 */
class MarqueeAnimator {
    fun animateMarqueeIn(marqueeLayout: View, marqueeTextView: MarqueeTextView) {
        val alphaAnim = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        // translationX runs from +360dp to 0, so the layout enters from the right.
        val translationAnim = PropertyValuesHolder.ofFloat("translationX", AppContextProvider.dpToPx(360f), 0f)
        val animator = ObjectAnimator.ofPropertyValuesHolder(marqueeLayout, alphaAnim, translationAnim)
        animator.duration = 1000
        animator.interpolator = LinearInterpolator()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                // The delay is posted on the layout itself, so it runs on that view's UI thread.
                marqueeLayout.postDelayed({
                    scheduleMarqueeExit(marqueeLayout, marqueeTextView)
                }, 2000)
            }
        })
        animator.start()
    }

    /**
     * 启动跑马灯，结束后淡出
     */
    private fun scheduleMarqueeExit(marqueeLayout: View, marqueeTextView: MarqueeTextView) {
        // The lambda runs when the marquee finishes, and only then does the exit countdown begin.
        marqueeTextView.startMarquee {
            marqueeLayout.postDelayed({
                val alphaAnim2 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
                // The exit mirrors the entry: 0 to -360dp, leaving toward the left while alpha
                // drops to 0.
                val translationAnim = PropertyValuesHolder.ofFloat("translationX", 0f, -AppContextProvider.dpToPx(360f))
                val delayAnim = ObjectAnimator.ofPropertyValuesHolder(marqueeLayout, alphaAnim2, translationAnim)
                delayAnim.duration = 1000
                delayAnim.interpolator = LinearInterpolator()
                delayAnim.start()
            }, 2000)
        }
    }
}
