/*
 * Turns pickup results into on-screen feedback: toasts, a reward event, one of two dialogs, and a
 * short floating animation for each gift. On success, each gift image is loaded first. Every
 * successful load posts a what=1 message carrying the image url to a weakly referencing Handler,
 * which calls showGiftAnimation. Each animation adds an ImageView to one shared overlay
 * FrameLayout on the activity's content root. animCount counts the running animations, caps them
 * at 20, and removes the overlay when it falls back to zero. Both dialog methods share one dialog
 * field, so opening one dismisses the other.
 */
package com.zenlemex.chatapp.friends

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.LifecycleOwner

import com.alibaba.android.arouter.launcher.ARouter
import com.lormedex.calridex.R
import com.lormedex.calridex.common.log.DebugLog
import com.lormedex.calridex.event.RedPacketEvent
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.image.ImageLoadCallback
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.route.service.ChatNormalService
import com.gj.basemodule.ui.dialog.CommonDialog
import com.lormedex.calridex.activities.UrlActivity
import com.zenlemex.chatapp.friends.fragments.PickupAnimFragment
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity
import com.zenlemex.chatapp.model.RewardShowBean
import com.zenlemex.login.dpToPx
import com.zenlemex.login.getScreenHeight
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.umeng.analytics.MobclickAgent

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus

import tv.zenlemex.core.util.AppContextProvider

/**
 * The type parameter T is only used by onItemReady, which does nothing here.
 */
open class PickupPresenter<T>(open val activity: BaseMFragmentActivity) : PickupView<T> {

    /**
     * The presenter is held through a WeakReference. Once the presenter has been collected, queued
     * messages are dropped instead of animating. Only what == 1 is handled; a null obj falls back
     * to the default gift icon.
     */
    class PickupHandler(pickup: PickupPresenter<Any>) : Handler() {
        val pickupRef = WeakReference<PickupPresenter<Any>>(pickup)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val pickup = pickupRef.get()
            if (pickup != null && msg.what == 1) {
                if (msg.obj != null) {
                    // obj is cast to String; playGiftAnimations always stores the gift imageUrl
                    // there.
                    pickup.showGiftAnimation(pickup.activity, msg.obj as String)
                } else {
                    pickup.showGiftAnimation(pickup.activity, null)
                }
            }
        }
    }

    companion object {
        /**
         * One listener shared by every instance. It opens the recharge list page through the
         * ARouter chat service, using the application context rather than the activity.
         */
        private val RechargeClickListener = View.OnClickListener {
            ARouter.getInstance().navigation(ChatNormalService::class.java)
                    .openWebPage(AppContextProvider.getContext(), WebConstants.getFullWebMDomain(WebConstants.GET_RECHARGE_LIST_URL), true)
        }
    }

    open var animFragment: PickupAnimFragment? = null
    /**
     * Number of gift animations started but not yet ended. showGiftAnimation silently skips new
     * ones once this reaches 20.
     */
    open var animCount: Int = 0
    /**
     * Created once and reused. It is detached from the content view when animCount reaches zero
     * and attached again by the next animation.
     */
    open var animLayout: FrameLayout? = null
    /**
     * Replaced on every playGiftAnimations call, so a delay scheduled on an earlier handler still
     * fires through that handler.
     */
    open var handler: PickupHandler? = null

    override fun onPickupSuccess(ids: Array<String>, messages: List<PickupResult.MessageBean>, ossClearState: Int) {
        // Animations are only queued here; they start later, after each gift image has loaded.
        playGiftAnimations(activity, messages)
        AppContextProvider.showToast("打招呼成功")
    }

    private var dialog: CommonDialog? = null

    /**
     * Locks on the presenter instance, the same lock used by showUploadAvatarDialog and
     * showGiftAnimation.
     */
    @Synchronized
    override fun showInsufficientBalanceDialog(url: String) {
        activity ?: return
        // A visible dialog is dismissed. A new dialog is built on every call, so its listeners
        // use the current arguments.
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
        dialog = null
        if (dialog == null) {
            val unLinkStr = AppContextProvider.getString(R.string.no_jump)
            val spanUnLink = SpannableString(unLinkStr)
            // The underline spans the whole link text, from 0 to its length.
            spanUnLink.setSpan(UnderlineSpan(), 0, unLinkStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // 如果审核模式下
            if (AppConfig.getInstance().isCheckMode()) { // 余额不足
                dialog = CommonDialog.DialogBuilderBuilder(activity).setMessage(R.string.no_balance_audit).setTitle(R.string.call_no_balance_title)
                        .setNegativeText(com.mosheng.jiaoyouba.R.string.cancel).setPositiveText(R.string.recharge).setPositiveListener(RechargeClickListener).build()
            } else {
                dialog = CommonDialog.DialogBuilderBuilder(activity).setTitle(activity.resources.getString(R.string.no_balance))
                        .setMessage(activity.resources.getString(R.string.no_balance_to_recharge_task_tip))
                        .setLinkText(spanUnLink).setNegativeText(R.string.go_task).setPositiveText(R.string.recharge)
                        .setNegativeListener(View.OnClickListener {
                            DebugLog.debug("mmm", "做任务")
                            val taskUrl = WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL)
                            // WEB_REQUEST_CODE is passed so that the result of the task page comes
                            // back to the activity.
                            UrlActivity.start(activity, taskUrl, false, BaseMFragmentActivity.WEB_REQUEST_CODE)
                        })
                        .setPositiveListener(View.OnClickListener {
                            val activity = activity
                            activity ?: return@OnClickListener
                            // This opens the url passed to the call that built the dialog.
                            UrlActivity.start(activity, url, false, BaseMFragmentActivity.WEB_REQUEST_CODE, true)
                        })
                        .build()
            }
        }
        // Not null here, because both branches above assign a freshly built dialog.
        dialog!!.show()
    }

    @Synchronized
    override fun showUploadAvatarDialog() {
        activity ?: return
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
        dialog = null
        // The same dialog field as showInsufficientBalanceDialog is used. It is cleared above, so
        // a new dialog is built on every call.
        if (dialog == null) {
            // Only the positive button gets a listener here. It logs an analytics event and opens
            // the profile editor with the argument 1.
            dialog = CommonDialog.DialogBuilderBuilder(activity).setMessage(activity.resources.getString(com.mosheng.jiaoyouba.R.string.upload_avatar_befault_pickup))
                    .setNegativeText(R.string.give_up).setPositiveText(R.string.upload_now).setPositiveListener(View.OnClickListener {
                        // 去上传头像
                        MobclickAgent.onEvent(AppContextProvider.getContext(), "editInpersonalPage")
                        EditUserInfoActivity.start(activity, 1)
                    }).build()
        }
        dialog!!.show()
    }

    override fun onPickupMessage(code: Int, message: String?) {
        // The code is ignored; the server message is shown as is, even when it is null.
        AppContextProvider.showToast(message)
    }

    override fun onRewardReceived(id: String) {
        // The reward id becomes taskIds of the bean, which is posted with the flag true for
        // subscribers of RedPacketEvent.
        val rewardShow = RewardShowBean()
        rewardShow.taskIds = id
        EventBus.getDefault().post(RedPacketEvent(rewardShow, true))
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        // The cast throws a ClassCastException if the activity does not implement LifecycleOwner.
        return activity as LifecycleOwner
    }

    /**
     * lastTime and count are captured by every load callback and shared between them, so delays
     * build up in the order the images finish loading. A failed load sends no message, so that
     * gift gets no animation.
     */
    fun playGiftAnimations(context: BaseMFragmentActivity, messages: List<PickupResult.MessageBean>) {
        //多礼物动画
        var lastTime: Long = 0
        var count: Long = 0
        handler = PickupHandler(this as PickupPresenter<Any>)
        if (messages.isNotEmpty()) {
            for (i in 0 until messages.size) {
                ImageLoader.getInstance().loadDrawable(context, messages[i].gift.imageUrl, object : ImageLoadCallback {
                    override fun onLoadFailed(e: Exception?, drawable: Drawable?) {
                    }

                    override fun onLoadStarted(drawable: Drawable?) {
                    }

                    override fun onLoadCleared(drawable: Drawable?) {
                    }

                    override fun onResourceReady(drawable: Drawable?) {

                        // The step grows with the list index: i = 0 adds 100 ms, i = 1 adds 110
                        // ms, i = 2 adds 140 ms. If the images load in that order, count goes 100,
                        // 210, 350.
                        count += (i * i * 10 + 100)
                        // count is compared with the time since the previous ready callback. The
                        // first callback sees lastTime = 0, so the elapsed time is the full clock
                        // value and the message goes at once. If a second callback arrives 50 ms
                        // later with count = 210, the message is delayed 160 ms.
                        if (count > System.currentTimeMillis() - lastTime) {
                            val message = Message.obtain()
                            message.what = 1
                            message.obj = messages[i].gift.imageUrl
                            handler?.sendMessageDelayed(message, count - (System.currentTimeMillis() - lastTime))
                        } else {
                            val message = Message.obtain()
                            message.what = 1
                            message.obj = messages[i].gift.imageUrl
                            handler?.sendMessage(message)
                        }
                        // Updated after scheduling, so the next callback measures elapsed time
                        // from this one.
                        lastTime = System.currentTimeMillis()
                    }
                })
            }
        }
    }

    /**
     * Drops the request when 20 animations are already running. The first child of
     * android.R.id.content must be a ViewGroup, or the cast throws.
     */
    @Synchronized
    fun showGiftAnimation(context: BaseMFragmentActivity, url: String?) {
        if (animCount < 20) {
            val contentView = context.findViewById<ViewGroup>(android.R.id.content)
            val childView = contentView.getChildAt(0) as ViewGroup
            if (animLayout == null) {
                animLayout = FrameLayout(context)
                childView.addView(animLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            } else {
                // The overlay may have been removed when an earlier batch finished, so it is
                // attached again before use.
                if (animLayout!!.parent == null) {
                    childView.addView(animLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                }
            }
            val iv = ImageView(context)
            val layoutParams = FrameLayout.LayoutParams(DensityUtil.dp2px(96f), DensityUtil.dp2px(96f))
            // The icon starts fully transparent until alphaAnimator raises it.
            iv.imageAlpha = 0
            if (url == null) {
                iv.setImageResource(com.mosheng.jiaoyouba.R.drawable.icon_main_gift)
            } else {
                ImageLoader.getInstance().loadImage(context, iv, url)
            }
            // Every gift starts at the bottom centre of the overlay; translationY then moves it
            // upward.
            layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            animLayout!!.addView(iv, layoutParams)
            val giftPvhWidth: PropertyValuesHolder = PropertyValuesHolder.ofInt("size", dpToPx(96), dpToPx(100), dpToPx(104), dpToPx(109), dpToPx(113),
                    dpToPx(116), dpToPx(120), dpToPx(132), dpToPx(144), dpToPx(128), dpToPx(112), dpToPx(96), dpToPx(108), dpToPx(120), dpToPx(132), dpToPx(123), dpToPx(116), dpToPx(108), dpToPx(103), dpToPx(98), dpToPx(93), dpToPx(89), dpToPx(84), dpToPx(78), dpToPx(75), dpToPx(72))
            val animInWidth: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(ViewSizeWrapper(iv), giftPvhWidth)
            animInWidth.duration = 2750
            animInWidth.repeatCount = 0
            // 26 keyframes spread evenly over 2750 ms, which is about 110 ms each under the linear
            // interpolator. The scale peaks at 1.5 around 880 ms, drops to 1.0, peaks again at
            // 1.375, and ends at 0.75. scaleY uses the same values, so the icon keeps its shape.
            val scaleXPvh: PropertyValuesHolder = PropertyValuesHolder.ofFloat("scaleX",
                    1f, 1.0625f, 1.125f, 1.1875f, 1.25f, 1.3125f, 1.375f, 1.4375f, 1.5f,
                    1.3333f, 1.1666f, 1.0f, 1.125f, 1.25f, 1.375f,
                    1.28125f, 1.2083334f, 1.125f, 1.0729166f, 1.0208334f, 0.96875f, 0.9270833f, 0.875f, 0.8125f, 0.78125f, 0.75f)
            val scaleXAnimator: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(iv, scaleXPvh)
            scaleXAnimator.duration = 2750
            scaleXAnimator.repeatCount = 0

            val scaleYPvh: PropertyValuesHolder = PropertyValuesHolder.ofFloat("scaleY",
                    1f, 1.0625f, 1.125f, 1.1875f, 1.25f, 1.3125f, 1.375f, 1.4375f, 1.5f,
                    1.3333f, 1.1666f, 1.0f, 1.125f, 1.25f, 1.375f,
                    1.28125f, 1.2083334f, 1.125f, 1.0729166f, 1.0208334f, 0.96875f, 0.9270833f, 0.875f, 0.8125f, 0.78125f, 0.75f)
            val scaleYAnimator: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(iv, scaleYPvh)
            scaleYAnimator.duration = 2750
            scaleYAnimator.repeatCount = 0

            // 10 keyframes over 2750 ms, about 306 ms each. The icon fades in over the first step,
            // stays opaque until about 2140 ms, then fades out to 0 by the end.
            val alphaAnim: PropertyValuesHolder = PropertyValuesHolder.ofInt("alpha",
                    0, 255, 255, 255, 255, 255, 255, 255, 120, 0)
            val alphaAnimator: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(iv, alphaAnim)
            alphaAnimator.duration = 2750
            alphaAnimator.repeatCount = 0

            // Half the screen height in pixels. For a 1920 px screen, startY is -960 and the rise
            // ends at -864, because 96 raw pixels are added.
            val screenHeight: Float = getScreenHeight(context) / 2f
            val startY: Float = 0f - screenHeight
            val endY: Float = startY + 96
            val startYPvh: PropertyValuesHolder = PropertyValuesHolder.ofFloat("translationY",
                    0f, startY + 96)
            val animInY: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(iv, startYPvh)
            animInY.duration = 670
            animInY.repeatCount = 0

            // Starts from the rise's end value. With its 2300 ms delay and 450 ms duration it ends
            // at 2750 ms, together with the scale and alpha animators.
            val endYPvh: PropertyValuesHolder = PropertyValuesHolder.ofFloat("translationY",
                    endY, startY - dpToPx(90))
            val animOutY: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(iv, endYPvh)
            animOutY.duration = 450
            animOutY.repeatCount = 0
            animOutY.startDelay = 2300

            val animFinalSet: AnimatorSet = AnimatorSet()
            // animInWidth is not part of this set, so the view's layout size stays at 96 dp while
            // only scale, alpha and translation change.
            animFinalSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator, animInY, animOutY)
            animFinalSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    // When the last running animation ends, the whole overlay is detached from the
                    // content child. Any failure is printed and ignored.
                    animCount -= 1
                    if (animCount == 0) {
                        try {
                            childView.removeView(animLayout)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                }

            })
            animFinalSet.interpolator = LinearInterpolator()
            animFinalSet.start()
            // Counted after start(). The end callback comes later on the animation thread, so the
            // increment happens before the matching decrement.
            animCount += 1
        }
    }

    override fun onItemReady(t: T) {
        // empty
    }

    // Exposes a "size" property for ObjectAnimator that sets both width and height of the view.
    private inner class ViewSizeWrapper constructor(private val rView: View) {
        /**
         * The getter returns only the width. The setter writes the same value to width and height,
         * then requestLayout so the view is measured again. The view must already have layout
         * params, which iv gets when it is added to animLayout.
         */
        var size: Int
            get() = rView.layoutParams.width
            set(size) {
                rView.layoutParams.width = size
                rView.layoutParams.height = size
                rView.requestLayout()
            }
    }
}
