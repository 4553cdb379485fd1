/*
 * Binds UserBean rows of a follower-style list in a MultiType adapter, showing nickname,
 * signature, avatar and a follow button whose visibility tracks user.isAttention. Tapping that
 * button calls FriendRepository follow or unfollow, sets isAttention when the call succeeds and
 * asks the adapter to rebind the row. Tapping the row opens either OtherInfoActivity or a
 * FollowDialog, depending on the list type and the user's systemId. The binder keeps one
 * FollowDialog for all its holders. Each holder needs bind, which sets its user, and its adapter
 * field before its click handlers run.
 */
package com.zenlemex.chatapp.mine.others

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView

import cn.lormedex.calridex.ui.dialog.FollowDialog

import com.lormedex.calridex.callback.AttentionCallback
import com.lormedex.calridex.user.UserDialogFactory
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.rx.BaseObserver
import com.gj.basemodule.ui.widget.CornerImageView
import com.zenlemex.chatapp.friends.FriendRepository
import com.zenlemex.chatapp.friends.model.UserBean
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.widgets.ClickTextView
import com.mosheng.jiaoyouba.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.functions.Action

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

import tv.zenlemex.core.network.response.BaseResponse
import tv.zenlemex.core.util.AppContextProvider

class FollowerViewBinder(
    private val context: BaseMFragmentActivity,
    private val type: Int
) : ItemViewBinder<UserBean, FollowerViewBinder.ViewHolder>() {

    /**
     * Gives the holder the binder's MultiTypeAdapter on every bind so that follow results can call
     * notifyItemChanged. It runs before bind because the click handlers rely on both fields.
     */
    override fun onBindViewHolder(holder: ViewHolder, user: UserBean) {
        holder.adapter = adapter
        holder.bind(user)
    }

    /**
     * One dialog serves every row of this binder: it is created on the first row tap that needs it
     * and reused afterwards with the tapped user's info.
     */
    private var followDialog: FollowDialog? = null
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_followers, parent, false)
        // The holder is an inner class so it can read the binder's type and followDialog.
        return ViewHolder(root, context)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    inner class ViewHolder(
        override val containerView: View,
        val context: BaseMFragmentActivity
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Set from onBindViewHolder; reading it before the first bind throws
         * UninitializedPropertyAccessException.
         */
        lateinit var adapter: MultiTypeAdapter

        init {
            // The listener is registered once per holder and reads user and adapterPosition at tap
            // time. For example, a holder recycled from row 2 to row 7 requests a follow for row
            // 7's user.
            containerView.findViewById<ClickTextView>(R.id.btnFollow2).setOnClickListener {
                if (user.isAttention) {
                    unfollowUser(user, adapterPosition, containerView.findViewById(R.id.btnFollow2))
                } else {
                    followUser(user, adapterPosition, containerView.findViewById(R.id.btnFollow2))
                }
            }

            containerView.setOnClickListener {

                // For list types 0 and 1 only system users get the follow dialog; others open the profile page
                if (type == 1 || type == 0) {
                    if (1 == user.systemId) {
                        // The first tap creates the dialog through UserDialogFactory. Later taps
                        // refresh the existing dialog with this user's nickname and uid and call
                        // showDialog.
                        if (followDialog == null) {
                            followDialog = UserDialogFactory.createUserDialog(context, user.nickname, user.uid, user.headPic, true)
                        } else {
                            followDialog!!.setUserInfo(user.nickname, "2", user.uid, false)
                            followDialog!!.showDialog()
                        }
                        // The callback is set again on each tap and is tied to this holder. It
                        // updates user.isAttention and applies the same button visibility as bind,
                        // without a full rebind.
                        followDialog!!.setAttentionCallback(object : AttentionCallback {
                            override fun onAttentionChanged(uid: String?, isAttention: Boolean) {
                                user.isAttention = isAttention
                                if (user.isAttention) {
                                    containerView.findViewById<ClickTextView>(R.id.btnFollow).visibility = View.GONE
                                    containerView.findViewById<ClickTextView>(R.id.btnFollow2).visibility = View.GONE
                                } else {
                                    containerView.findViewById<ClickTextView>(R.id.btnFollow).visibility = View.GONE
                                    containerView.findViewById<ClickTextView>(R.id.btnFollow2).visibility = View.VISIBLE
                                    containerView.findViewById<ClickTextView>(R.id.btnFollow2).isEnabled = true
                                }
                            }
                        })
                    }else{
                        OtherInfoActivity.start(context, user.uid)
                    }

                } else {
                    // Other list types open the dialog for every user, whatever the systemId.
                    if (followDialog == null) {
                        followDialog = UserDialogFactory.createUserDialog(context, user.nickname, user.uid, user.headPic, true)
                    } else {
                        followDialog!!.setUserInfo(user.nickname, "2", user.uid, false)
                        followDialog!!.showDialog()
                    }
                    followDialog!!.setAttentionCallback(object : AttentionCallback {
                        override fun onAttentionChanged(uid: String?, isAttention: Boolean) {
                            user.isAttention = isAttention
                            if (user.isAttention) {
                                containerView.findViewById<ClickTextView>(R.id.btnFollow).visibility = View.GONE
                                containerView.findViewById<ClickTextView>(R.id.btnFollow2).visibility = View.GONE
                            } else {
                                containerView.findViewById<ClickTextView>(R.id.btnFollow).visibility = View.GONE
                                containerView.findViewById<ClickTextView>(R.id.btnFollow2).visibility = View.VISIBLE
                                containerView.findViewById<ClickTextView>(R.id.btnFollow2).isEnabled = true
                            }
                        }

                    })
                }
            }
        }

        private fun unfollowUser(user: UserBean, position: Int, view: View) {
            // Disabling the button blocks repeat taps while the request runs; doOnComplete or
            // doOnError enables it again.
            view.isEnabled = false
            FriendRepository.getInstance().unfollow(user.uid)
                .doOnComplete(Action { view.isEnabled = true })
                .doOnError { view.isEnabled = true }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<BaseResponse>() {
                    override fun onNext(t: BaseResponse) {
                        AppContextProvider.showToast(com.calridex.videolive.R.string.person_remove_focus_success)
                        user.isAttention = false
                        // Position is the adapterPosition captured at tap time. The rebind re-runs
                        // bind, which shows btnFollow2 again now that isAttention is false.
                        adapter.notifyItemChanged(position)
                    }
                })
        }


        private fun followUser(user: UserBean, position: Int, view: View) {
            view.isEnabled = false
            FriendRepository.getInstance().follow(user.uid)
                .doOnComplete(Action { view.isEnabled = true })
                .doOnError { view.isEnabled = true }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<BaseResponse>() {
                    override fun onNext(t: BaseResponse) {
                        // A non-empty server message takes priority over the default
                        // follow-success text.
                        if (t.message.isNullOrEmpty()) {
                            AppContextProvider.showToast(R.string.person_focus_success)
                        } else {
                            AppContextProvider.showToast(t.message)
                        }
                        user.isAttention = true
                        // With isAttention true, the rebind hides both follow buttons.
                        adapter.notifyItemChanged(position)
                    }
                })

        }

        /**
         * Assigned only in bind; the click listener set up in init reads it when a tap happens.
         */
        private lateinit var user: UserBean

        fun bind(user: UserBean) {
            this.user = user
            containerView.findViewById<TextView>(R.id.tvNickname).text = user.nickname
            containerView.findViewById<TextView>(R.id.tvBio).text = user.signature
            // Resets both buttons before the isAttention check so a recycled view does not keep
            // the previous row's state. btnFollow is set to GONE in every branch, which leaves
            // btnFollow2 as the only follow control that can show.
            containerView.findViewById<ClickTextView>(R.id.btnFollow).visibility = View.GONE
            containerView.findViewById<ClickTextView>(R.id.btnFollow2).visibility = View.VISIBLE
            ImageLoader.getInstance()
                .loadImage(
                    context,
                    containerView.findViewById<CornerImageView>(R.id.ivAvatar),
                    user.headPic,
                    R.drawable.bg_user_default,
                    R.drawable.bg_user_default
                )
            // Followed users get no follow button. Unfollowed users get btnFollow2 enabled again,
            // in case an earlier request left it disabled.
            if (user.isAttention) {
                containerView.findViewById<ClickTextView>(R.id.btnFollow).visibility = View.GONE
                containerView.findViewById<ClickTextView>(R.id.btnFollow2).visibility = View.GONE
            } else {
                containerView.findViewById<ClickTextView>(R.id.btnFollow).visibility = View.GONE
                containerView.findViewById<ClickTextView>(R.id.btnFollow2).visibility = View.VISIBLE
                containerView.findViewById<ClickTextView>(R.id.btnFollow2).isEnabled = true
            }
        }
    }
}
