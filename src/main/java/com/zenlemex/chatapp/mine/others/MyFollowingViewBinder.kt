/*
 * Binds UserBean rows of a follow list into a multitype RecyclerView, inflating item_followers per
 * holder and filling name, signature, avatar and follow buttons in bindUser. Tapping a row opens
 * either OtherInfoActivity or a user dialog, depending on viewType and the user's systemId. The
 * binder keeps one dialog field shared by all its holders, and shouldNotify records whether that
 * dialog changed a follow state, so that dismissing it can alert the registered
 * FollowStateListener. Follow and unfollow requests go through FriendRepository; on success they
 * set isAttention on the bean and redraw the row through the adapter handed over in
 * onBindViewHolder.
 */
package com.zenlemex.chatapp.mine.others

import android.content.DialogInterface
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
import com.zenlemex.chatapp.ResourceIds
import com.zenlemex.chatapp.friends.FriendRepository
import com.zenlemex.chatapp.friends.model.UserBean
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.widgets.ClickTextView
import com.mosheng.jiaoyouba.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

import tv.zenlemex.core.network.response.BaseResponse
import tv.zenlemex.core.util.AppContextProvider

/**
 * viewType selects the click rule: with 1, only users whose systemId is 1 get the dialog; any
 * other value sends every row to the dialog.
 */
class MyFollowingViewBinder(private val activity: BaseMFragmentActivity, private val viewType: Int) :
    ItemViewBinder<UserBean, MyFollowingViewBinder.ViewHolder>() {
    /**
     * Held by the binder, not the holder, so once created it is reused for every row this binder
     * serves.
     */
    private var dialog: FollowDialog? = null
    /**
     * Reset to false on each row click and set true by the dialog's attention callback; the
     * dismiss listener reads it to decide whether to notify.
     */
    private var shouldNotify = false
    /**
     * Stays null until setListener is called; while null, dialog dismissal notifies no one.
     */
    private var listener: FollowStateListener? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_followers, parent, false)
        return ViewHolder(view, activity)
    }

    override fun onBindViewHolder(holder: ViewHolder, user: UserBean) {
        // Must be set before any click, because follow and unfollow refresh the row through this
        // lateinit adapter, and reading it unset would throw.
        holder.adapter = getAdapter()
        holder.bindUser(user)
    }

    fun setListener(event: FollowStateListener) {
        this.listener = event
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    inner class ViewHolder(
        override val containerView: View,
        val context: BaseMFragmentActivity
    ) : LayoutContainer, RecyclerView.ViewHolder(containerView) {
        /**
         * Set by bindUser; the click listeners read it, so they always act on the row's current
         * bean after recycling without being reattached.
         */
        private lateinit var user: UserBean
        lateinit var adapter: MultiTypeAdapter


        /**
         * Listeners are attached once per holder here rather than on every bind.
         */
        init {
            this.containerView.findViewById<ClickTextView>(ResourceIds.id.btnFollow2)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // isAttention picks the request direction; the btnFollow view, not the
                        // clicked one, is the view disabled while the request runs.
                        if (user.isAttention) {
                            unfollow(user, adapterPosition, this@ViewHolder.containerView.findViewById(ResourceIds.id.btnFollow))
                        } else {
                            follow(user, adapterPosition, this@ViewHolder.containerView.findViewById(ResourceIds.id.btnFollow))
                        }
                    }
                })
            this.containerView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Clearing the flag first means only an attention change made after this click
                    // can trigger the listener on dismiss.
                    shouldNotify = false
                    if (viewType == 1) {
                        if (1 == user.systemId) {
                            // The first click builds the dialog from this row's data and registers
                            // both callbacks; later clicks reuse it, calling setUserInfo with the
                            // tapped row's nickname and uid before show.
                            if (dialog == null) {
                                dialog = UserDialogFactory.create(
                                    context,
                                    user.nickname,
                                    user.uid,
                                    user.headPic,
                                    true
                                )
                                // Any change marks the flag; the uid and isAttention arguments are
                                // not looked at.
                                dialog!!.setAttentionCallback(object : AttentionCallback {
                                    override fun onAttentionChanged(uid: String, isAttention: Boolean) {
                                        shouldNotify = true
                                    }
                                })
                                // Registered once at creation, yet shouldNotify and listener are
                                // read only when dismissal happens, so a later setListener still
                                // takes effect.
                                dialog!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
                                    override fun onDismiss(dialog: DialogInterface?) {
                                        if (shouldNotify && listener != null) {
                                            listener!!.onFollowStateChanged()
                                        }
                                    }
                                })
                            } else {
                                dialog!!.setUserInfo(user.nickname, "2", user.uid, false)
                                dialog!!.show()
                            }
                        } else {
                            OtherInfoActivity.start(context, user.uid)
                        }
                    } else {
                        // Same create-or-reuse steps as the systemId branch above, applied to
                        // every row when viewType is not 1.
                        if (dialog == null) {
                            dialog = UserDialogFactory.create(
                                context,
                                user.nickname,
                                user.uid,
                                user.headPic,
                                true
                            )
                            dialog!!.setAttentionCallback(object : AttentionCallback {
                                override fun onAttentionChanged(uid: String, isAttention: Boolean) {
                                    shouldNotify = true
                                }
                            })
                            dialog!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
                                override fun onDismiss(dialog: DialogInterface?) {
                                    if (shouldNotify && listener != null) {
                                        listener!!.onFollowStateChanged()
                                    }
                                }
                            })
                        } else {
                            dialog!!.setUserInfo(user.nickname, "2", user.uid, false)
                            dialog!!.show()
                        }
                    }
                }
            })
        }

        //关注操作
        private fun follow(bean: UserBean, position: Int, view: View) {
            // Disabling before the request blocks repeat taps; doOnComplete and doOnError
            // re-enable it, so both ways the stream can end restore the view.
            view.isEnabled = false
            // AutoDispose ties the subscription to the activity's ON_DESTROY, so results arriving
            // after that are not delivered to onNext.
            FriendRepository.getInstance().follow(bean.uid)
                .doOnComplete { view.isEnabled = true }
                .doOnError { view.isEnabled = true }
                .`as`<ObservableSubscribeProxy<BaseResponse>>(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)
                    )
                )
                .subscribe(object : BaseObserver<BaseResponse>() {
                    override fun onNext(o: BaseResponse) {
                        // A non-empty server msg is shown as is; otherwise the fixed success
                        // string is used.
                        if (o.msg.isNullOrEmpty()) {
                            AppContextProvider.showToastRes(R.string.person_focus_success)
                        } else {
                            AppContextProvider.showToast(o.msg)
                        }
                        // The bean is changed in place, then notifyItemChanged makes the adapter
                        // bind this position again.
                        bean.isAttention = true
                        this@ViewHolder.adapter.notifyItemChanged(position)
                    }
                })
        }

        //取消关注操作
        private fun unfollow(bean: UserBean, position: Int, view: View) {
            view.isEnabled = false
            FriendRepository.getInstance().unfollow(bean.uid)
                .doOnComplete { view.isEnabled = true }
                .doOnError { view.isEnabled = true }
                .`as`<ObservableSubscribeProxy<BaseResponse>>(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)
                    )
                )
                .subscribe(object : BaseObserver<BaseResponse>() {
                    override fun onNext(o: BaseResponse) {
                        // Unlike follow, the toast here is always the fixed string and the server
                        // msg is ignored.
                        AppContextProvider.showToastRes(com.calridex.videolive.R.string.person_remove_focus_success)
                        bean.isAttention = false
                        this@ViewHolder.adapter.notifyItemChanged(position)
                    }
                })
        }

        /**
         * Runs on every bind, including rebinds after follow changes; the same bg_user_default
         * drawable is passed for both image-state arguments.
         */
        fun bindUser(user: UserBean) {
            this.user = user
            val tvNickname = containerView.findViewById<TextView>(ResourceIds.id.tvNickname)
            tvNickname.text = user.nickname
            val tvBio = containerView.findViewById<TextView>(ResourceIds.id.tvBio)
            tvBio.text = user.signature
            val ivAvatar = containerView.findViewById<CornerImageView>(ResourceIds.id.ivAvatar)
            ImageLoader.getInstance().loadImage(context, ivAvatar, user.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)
            // Both branches set visibility explicitly, since a recycled holder would otherwise
            // keep the previous user's button state; with mutualAtt, btnFollow is shown with a
            // fixed label and disabled, otherwise both buttons are hidden.
            if (user.mutualAtt) {
                val btnFollow = containerView.findViewById<ClickTextView>(ResourceIds.id.btnFollow)
                btnFollow.visibility = View.VISIBLE
                val btnFollow2 = containerView.findViewById<ClickTextView>(ResourceIds.id.btnFollow2)
                btnFollow2.visibility = View.GONE
                val btnFollow3 = containerView.findViewById<ClickTextView>(ResourceIds.id.btnFollow)
                btnFollow3.text = "互相关注"
                val btnFollow4 = containerView.findViewById<ClickTextView>(ResourceIds.id.btnFollow)
                btnFollow4.isEnabled = false
            } else {
                val btnFollow = containerView.findViewById<ClickTextView>(ResourceIds.id.btnFollow)
                btnFollow.visibility = View.GONE
                val btnFollow2 = containerView.findViewById<ClickTextView>(ResourceIds.id.btnFollow2)
                btnFollow2.visibility = View.GONE
            }
        }
    }
}
