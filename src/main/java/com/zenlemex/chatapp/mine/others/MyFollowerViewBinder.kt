/*
 * Binds UserBean rows into follower list items for a MultiTypeAdapter, showing nickname, bio and
 * avatar plus one of two follow buttons chosen by mutualAtt. Tapping btnFollow2 sends a follow or
 * unfollow request through FriendRepository, mutates the shared UserBean on success and asks the
 * adapter to rebind that row, so bind redraws the buttons from the new flags. Tapping the row
 * opens OtherInfoActivity, or, for system accounts, a FollowDialog kept on the binder and shared
 * by every holder. onBindViewHolder must hand the adapter to the holder before bind, because the
 * request callbacks read it.
 */
package com.zenlemex.chatapp.mine.others

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import cn.lormedex.calridex.ui.dialog.FollowDialog
import com.lormedex.calridex.user.UserDialogFactory
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.rx.BaseObserver
import com.zenlemex.chatapp.friends.FriendRepository
import com.zenlemex.chatapp.friends.model.UserBean
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.mosheng.jiaoyouba.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.functions.Action
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_followers.view.*
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.network.response.BaseResponse
import tv.zenlemex.core.util.AppContextProvider

class MyFollowerViewBinder(private val context: BaseMFragmentActivity) : ItemViewBinder<UserBean, MyFollowerViewBinder.ViewHolder>() {
    /**
     * Lives on the binder, so all ViewHolders reach the same dialog through the inner class; it is
     * created on the first system-account click and never reset to null.
     */
    private var helper: FollowDialog? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_followers, parent, false)
        return ViewHolder(view, context)
    }

    override fun onBindViewHolder(holder: ViewHolder, user: UserBean) {
        // Reassigned on every bind so the holder's lateinit adapter is set before any click can
        // reach follow or unfollow.
        holder.adapter = adapter
        holder.bind(user)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    inner class ViewHolder(override val containerView: View, val context: BaseMFragmentActivity) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        lateinit var adapter: MultiTypeAdapter
        /**
         * Set only by bind; the click listeners read it at click time, so reading it before the
         * first bind throws UninitializedPropertyAccessException.
         */
        private lateinit var user: UserBean

        init {
            // Listeners are attached once per holder in init, and since they read user and
            // adapterPosition only when clicked, a recycled holder acts on whichever item it was
            // last bound to.
            containerView.btnFollow2.setOnClickListener {
                if (user.isAttention) {
                    unfollow(user, adapterPosition, containerView.btnFollow2)
                } else {
                    follow(user, adapterPosition, containerView.btnFollow2)
                }
            }
            containerView.setOnClickListener {
                // System accounts open the shared follow dialog instead of the profile page
                if (1 == user.systemId.toInt()) {
                    // The first system-account click creates the dialog. Later clicks refill its
                    // user fields and show it. Every click registers the callback for this row.
                    if (helper == null) {
                        // The first creation passes the avatar and true; later clicks pass "2" and
                        // false to setUserInfo and call showDialog themselves.
                        helper = UserDialogFactory.createFollowDialog(context as BaseMFragmentActivity, user.nickname, user.uid, user.headPic, true)
                    } else {
                        helper!!.setUserInfo(user.nickname, "2", user.uid, false)
                        helper!!.showDialog()
                    }
                    // Updates the row's views directly, using the same two layouts as bind, and
                    // writes mutualAtt so that a later rebind keeps the state; isAttention is left
                    // untouched here.
                    helper!!.setAttentionCallback { userId, isIsAttention ->
                        if (isIsAttention) {
                            user.mutualAtt = true
                            containerView.btnFollow.visibility = View.VISIBLE
                            containerView.btnFollow2.visibility = View.GONE
                            containerView.btnFollow.text = "互相关注"
                            containerView.btnFollow.isEnabled = false
                        } else {
                            user.mutualAtt = false
                            containerView.btnFollow.visibility = View.GONE
                            containerView.btnFollow2.visibility = View.VISIBLE
                            containerView.btnFollow2.text = "关注"
                            containerView.btnFollow2.isEnabled = true
                        }
                    }
                } else {
                    OtherInfoActivity.start(context, user.uid)
                }
            }
        }

        private fun follow(user: UserBean, position: Int, btn: View) {
            // Disabled while the request is in flight so repeated taps send no duplicate requests;
            // the doOnComplete and doOnError actions enable it again.
            btn.isEnabled = false
            FriendRepository.getInstance().follow(user.uid)
                    .doOnComplete(Action { btn.isEnabled = true })
                    .doOnError(io.reactivex.functions.Consumer { btn.isEnabled = true })
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : BaseObserver<BaseResponse>() {
                        override fun onNext(t: BaseResponse) {
                            // A null or empty server message falls back to the localized success
                            // string; otherwise the server's own text is shown.
                            if (t.message.isNullOrEmpty()) {
                                AppContextProvider.showToastRes(R.string.person_focus_success)
                            } else {
                                AppContextProvider.showToast(t.message)
                            }
                            user.isAttention = true
                            user.mutualAtt = true
                            // For example, after a successful follow at position 3, row 3 is
                            // rebound, and because mutualAtt is now true, bind shows btnFollow
                            // disabled with the mutual label.
                            adapter.notifyItemChanged(position)
                        }
                    })
        }

        private fun unfollow(user: UserBean, position: Int, btn: View) {
            btn.isEnabled = false
            FriendRepository.getInstance().unfollow(user.uid)
                    .doOnComplete(Action { btn.isEnabled = true })
                    .doOnError(io.reactivex.functions.Consumer { btn.isEnabled = true })
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : BaseObserver<BaseResponse>() {
                        override fun onNext(t: BaseResponse) {
                            AppContextProvider.showToastRes(com.calridex.videolive.R.string.person_remove_focus_success)
                            // Only isAttention is cleared; mutualAtt keeps its value, so the
                            // rebind still picks its button from the earlier mutualAtt.
                            user.isAttention = false
                            adapter.notifyItemChanged(position)
                        }
                    })
        }

        fun bind(user: UserBean) {
            this.user = user
            containerView.tvNickname.text = user.nickname
            containerView.tvBio.text = user.signature
            ImageLoader.getInstance().loadImage(context, containerView.ivAvatar, user.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)
            // Both branches set visibility, text and enabled state on the buttons they touch,
            // because a recycled holder would otherwise keep the previous row's button state.
            if (user.mutualAtt) {
                containerView.btnFollow.visibility = View.VISIBLE
                containerView.btnFollow2.visibility = View.GONE
                containerView.btnFollow.text = "互相关注"
                containerView.btnFollow.isEnabled = false
            } else {
                containerView.btnFollow.visibility = View.GONE
                containerView.btnFollow2.visibility = View.VISIBLE
                containerView.btnFollow2.text = "关注"
                containerView.btnFollow2.isEnabled = true
            }
        }
    }
}
