/*
 * Routes each tap on a moment card to a screen, a server call or a dialog, for the activity it is
 * built with. Server results are not applied to any list here. A like or a greeting posts a
 * DynamicEvent, and a screen hands that event to the companion apply method, which updates the
 * matching items and redraws them. Deleting calls the open onDeleted hook and then posts a
 * DynamicRefreshEvent. Greeting answers are handled only after a screen calls observeGreetings,
 * and every subscription here ends at the activity's ON_DESTROY.
 */
package com.zenlemex.chatapp.dynamic

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.rx.BaseObserver
import com.gj.basemodule.ui.dialog.CommonDialog
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.R
import com.zenlemex.chatapp.activity.DynamicImageBrowserActivity
import com.zenlemex.chatapp.chat.ChatManager
import com.zenlemex.chatapp.chat.Greeting
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity
import com.zenlemex.chatapp.dynamic.listener.DynamicClickListener
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean
import com.zenlemex.chatapp.dynamic.model.LikeBean
import com.zenlemex.chatapp.dynamic.moment.MomentApi
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView
import com.zenlemex.chatapp.event.DynamicEvent
import com.zenlemex.chatapp.event.DynamicRefreshEvent
import com.zenlemex.chatapp.friends.FriendsHelper
import com.zenlemex.chatapp.friends.PickupPresenter
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.network.response.BaseResponse
import tv.zenlemex.core.util.AppContextProvider

/**
 * What the taps on a moment do on the moments screens: the author's profile, the detail, the
 * image browser, like, say hi and delete. Likes and greetings go out as DynamicEvent, which each
 * screen applies to the moments it shows; a screen plays videos and drops a deleted moment in
 * its overrides.
 */
open class DynamicClickHandler(
    private val activity: BaseMFragmentActivity,
    private val fromDetail: Boolean
) : DynamicClickListener {

    /**
     * Holds the moment of the latest say-hi tap and is read when a greeting succeeds. A newer tap
     * replaces it.
     */
    private var greetMomentId = 0L

    private val greetPresenter = object : PickupPresenter<Any>(activity) {
        override fun onPickupSuccess(ids: Array<String>, messages: List<PickupResult.MessageBean>, ossClearState: Int) {
            super.onPickupSuccess(ids, messages, ossClearState)
            // Type 3 marks the moment as greeted on every screen that passes the event to apply.
            EventBus.getDefault().post(DynamicEvent(3).setDynamicId(greetMomentId).setGreeted(true))
        }
    }

    /** Takes this screen's say-hi answers; called once by the screen. */
    fun observeGreetings() {
        // Each greeting answer from ChatManager goes to FriendsHelper together with the presenter
        // whose success posts the greeted event. It also passes this handler's hashCode, the same
        // value given to sayHi.
        ChatManager.getInstance().observeGreetings()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<Greeting>() {
                override fun onNext(greet: Greeting) {
                    FriendsHelper.instance.onGreet(activity, greet, greetPresenter, null, this@DynamicClickHandler.hashCode())
                }
            })
    }

    override fun onUserClick(uid: String?) {
        OtherInfoActivity.start(activity, uid)
    }

    override fun onContentClick(dynamic: DynamicBean) {
        DynamicDetailActivity.starter.start(activity, dynamic, false, DynamicDetailActivity.REQUEST_CODE)
    }

    override fun onCommentClick(dynamic: DynamicBean) {
        DynamicDetailActivity.starter.start(activity, dynamic, true, DynamicDetailActivity.REQUEST_CODE)
    }

    override fun onLikeClick(dynamic: DynamicBean) {
        if (AppContextProvider.isFastClick()) {
            return
        }
        // Sends action 2 for a moment already liked and 1 otherwise, so one tap toggles the like.
        // A tap that isFastClick flags sends nothing.
        MomentApi.getInstance().likeMoment(dynamic.id, if (dynamic.liked) 2 else 1)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<LikeBean>() {
                override fun onNext(bean: LikeBean) {
                    // The new state follows the server's returned action, not the request. With 5
                    // likes and not liked, action 1 gives a count of 6 and liked true.
                    val liked = bean.action == 1
                    val count = dynamic.likeCount + if (liked) 1 else -1
                    EventBus.getDefault().post(DynamicEvent(1).setDynamicId(dynamic.id).setLikeState(count, liked))
                }
            })
    }

    override fun onPickupClick(uid: String?, dynamicId: Long) {
        if (AppContextProvider.isFastClick()) {
            return
        }
        greetMomentId = dynamicId
        FriendsHelper.instance.sayHi(arrayOf(uid), dynamicId, hashCode())
    }

    /**
     * Empty here; screens that play videos override it.
     */
    override fun onVideoClick(dynamic: DynamicBean, view: DynamicItemView) {
    }

    override fun onImageClick(dynamic: DynamicBean, image: DynamicImageBean) {
        // Opens the browser at the tapped image's index within the moment's image list.
        DynamicImageBrowserActivity.start(activity, dynamic, dynamic.images.indexOf(image), fromDetail)
    }

    override fun onDeleteClick(dynamic: DynamicBean) {
        // Deletion only happens from the dialog's positive button.
        CommonDialog.DialogBuilderBuilder(activity).setMessage(R.string.dynamic_delete_confirm)
            .setNegativeText(R.string.dynamic_cancel).setPositiveText(R.string.dynamic_delete)
            .setPositiveListener { delete(dynamic) }.build().show()
    }

    private fun delete(dynamic: DynamicBean) {
        MomentApi.getInstance().deleteMoment(dynamic.id)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<BaseResponse>() {
                override fun onNext(response: BaseResponse) {
                    AppContextProvider.showToast(R.string.dynamic_delete_success)
                    // onDeleted runs before the refresh event is posted, so a screen can drop the
                    // item at once. Screens subscribed to DynamicRefreshEvent then reload.
                    onDeleted(dynamic)
                    EventBus.getDefault().post(DynamicRefreshEvent())
                }
            })
    }

    /** No moments screen shows the follow button (DynamicItemView.TYPE_FOLLOWABLE). */
    override fun onFollowClick(uid: String?, follow: Boolean) {
    }

    /** The moment is deleted on the server. */
    open fun onDeleted(dynamic: DynamicBean) {
    }

    companion object {
        /** Applies a like (type 1) or greeting (type 3) to the moment it names among items. */
        fun apply(event: DynamicEvent, items: List<Any>, adapter: RecyclerView.Adapter<*>) {
            // Every item with the event's id is updated, not just the first, and items that are
            // not DynamicBean are skipped. For any other event type, matching rows are still
            // redrawn, unchanged.
            for (i in items.indices) {
                val dynamic = items[i] as? DynamicBean ?: continue
                if (dynamic.id == event.dynamicId) {
                    if (event.type == 1) {
                        dynamic.liked = event.isLiked
                        dynamic.likeCount = event.likeCount
                    } else if (event.type == 3) {
                        dynamic.greeted = true
                    }
                    adapter.notifyItemChanged(i)
                }
            }
        }
    }
}
