/*
 * Binds a list of FriendsUserBean records to rows of item_user_list, each showing avatar, gender
 * and age badge, location, online state, a greet ("pickup") button and an optional voice clip.
 * Rows are not rebuilt to reflect greets or pickup animations. Instead, the pickup click stores
 * that row's button and SVGA view in uid-keyed maps, and markGreeted and showPickupAnimation later
 * change those live views directly. Voice playback follows one active row at a time through the
 * audioView, audioImageView, audioTimeView, audioLength and audioUid fields, which the click
 * handler, stopAudioPlayback and startAudioAnimation all share. replaceSoundListener must be
 * called before any audio area is clicked, since soundListener is lateinit.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.ui.widget.NormalButton
import com.zenlemex.chatapp.ResourceIds
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.mosheng.jiaoyouba.R
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.extensions.LayoutContainer
import tv.zenlemex.core.util.AppContextProvider

/**
 * context is used for inflation, resource lookup, image loading and the SVGA parser.
 */
class FriendsListAdapter(private val context: Context, val tab: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var actionListener: UserActionListener? = null

    /**
     * onUserClick fires from a tap anywhere on the row; onPickupClick fires from the greet button.
     */
    interface UserActionListener {
        fun onUserClick(user: FriendsUserBean)

        fun onPickupClick(user: FriendsUserBean)
    }

    private var friendsList: MutableList<FriendsUserBean>? = null
    /**
     * Maps a uid to the greet button of the row that last clicked it. Entries are removed once
     * greeted or once that button is rebound to another user.
     */
    private var pickupButtons = HashMap<String, NormalButton>()
    /**
     * Maps a uid to the pickup SVGA view registered on the greet click. It is pruned on rebind the
     * same way as pickupButtons.
     */
    private var audioViews = HashMap<String, SVGAImageView>()
    private var svgaParser: SVGAParser? = SVGAParser(this@FriendsListAdapter.context)
    private var pickupDrawable: SVGADrawable? = null

    fun setUserActionListener(listener: UserActionListener) {
        actionListener = listener
    }

    /**
     * The caller's list is kept by reference, so later edits by the caller are seen here without a
     * notify.
     */
    fun setFriendsList(data: MutableList<FriendsUserBean>) {
        friendsList = data
        notifyDataSetChanged()
    }

    /**
     * Creates the backing list on first use, then appends and triggers a full refresh.
     */
    fun addFriends(data: List<FriendsUserBean>) {
        if (friendsList == null) {
            friendsList = ArrayList()
        }
        friendsList?.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * For each id, every row with that uid that is not yet "1" gets isManualGreet set to "1". No
     * notify is issued: a registered button is restyled at once, and other rows pick up the
     * pressed style at their next bind.
     */
    fun markGreeted(ids: Array<String>) {
        for (id in ids) {
            if (friendsList == null) {
                return
            }
            if (friendsList!!.size > 0) {
                val size = friendsList!!.size
                for (i in 0 until size) {
                    if (id == friendsList!![i].uid) {
                        if (TextUtils.equals(friendsList!![i].isManualGreet, "1")) {
                            continue
                        }
                        friendsList!![i].isManualGreet = "1"
                        if (pickupButtons.containsKey(id)) {
                            val view = pickupButtons[id]
                            view?.setBackgroundResource(R.drawable.btn_friends_hi_pre)
                            // The entry is dropped so that a later greet for the same uid does not
                            // touch a view that may have been recycled.
                            pickupButtons.remove(id)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the first id that matches a row is handled, because the return on a match leaves the
     * whole method. The view is made visible before parsing finishes.
     */
    fun showPickupAnimation(ids: Array<String>) {
        for (id in ids) {
            if (friendsList == null) {
                return
            }
            if (friendsList!!.size > 0) {
                val size = friendsList!!.size
                for (i in 0 until size) {
                    if (id == friendsList!![i].uid) {
                        if (audioViews.containsKey(id)) {
                            val iv: SVGAImageView? = audioViews[id]
                            iv?.setVisibility(View.VISIBLE)
                            // Parsing is asynchronous. onComplete looks up audioViews[id] again,
                            // so if the row was rebound to another user in the meantime the lookup
                            // misses and nothing animates. Parse errors are ignored.
                            svgaParser?.parse("friend_pickup.svga", object : SVGAParser.ParseCompletion {
                                override fun onComplete(videoItem: SVGAVideoEntity) {
                                    // A single shared field that is overwritten by each completed
                                    // parse.
                                    pickupDrawable = SVGADrawable(videoItem)
                                    val iv: SVGAImageView? = audioViews[id]
                                    iv?.setImageDrawable(pickupDrawable)
                                    val iv1: SVGAImageView? = audioViews[id]
                                    iv1?.startAnimation()
                                }

                                override fun onError() {}
                            })
                        }
                        return
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with a null parent drops the root layout params from the XML, which is why
        // DataHolder sets them itself.
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_user_list, null)
        return DataHolder(view)
    }

    override fun getItemCount(): Int {
        return if (null == friendsList) 0 else friendsList!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val holder = holder as DataHolder
        holder.containerView.findViewById<NormalButton>(ResourceIds.id.btnPickup).repeatTime = 1000L
        friendsList?.get(position)?.let { user ->
            val rowPickupButton = holder.containerView.findViewById<NormalButton>(ResourceIds.id.btnPickup)
            // A recycled row may now show another user. Removing entries that point at this button
            // under a different uid stops markGreeted from restyling the wrong person. For
            // example, button B stored under "u1" and rebound to "u2" is removed, but rebound to
            // "u1" it stays.
            pickupButtons.entries.removeAll { it.value === rowPickupButton && it.key != user.uid }
            val rowPickupSvga = holder.containerView.findViewById<SVGAImageView>(ResourceIds.id.ivPickUpSvga)
            audioViews.entries.removeAll { it.value === rowPickupSvga && it.key != user.uid }
            holder.containerView.findViewById<TextView>(ResourceIds.id.tvNickName)
                .setText(user.nickname)

            // A null or empty signature falls back to the make_friend_with_me string.
            holder.containerView.findViewById<TextView>(ResourceIds.id.tvSignature).text =
                if (user.signature == null || user.signature.isEmpty())
                    AppContextProvider.getContext().getString(R.string.make_friend_with_me)
                else
                    user.signature
            holder.containerView.findViewById<ImageView>(ResourceIds.id.ivIsAuth)
                .setVisibility(if (user.isTPAuth)
                    View.VISIBLE
                else
                    View.GONE)
            // sex == 1 selects the male icon, badge and placeholder; any other value, including 0,
            // selects the female ones.
            val genderDrawable: Int =
                if (user.sex == 1)
                    com.calridex.videolive.R.drawable.icon_boy_social
                else
                    com.calridex.videolive.R.drawable.icon_girl_social
            val bgDrawable: Int =
                if (user.sex == 1)
                    R.drawable.bg_user_male
                else
                    R.drawable.bg_user_female
            val defaultDrawable: Int =
                if (user.sex == 1)
                    com.lormedex.calridex.R.drawable.btn_login_man_pre
                else
                    com.lormedex.calridex.R.drawable.btn_login_girl_pre

            ImageLoader.getInstance().loadImage(
                context,
                holder.containerView.findViewById<CornerImageView>(ResourceIds.id.ivAvatar),
                user.headPic,
                defaultDrawable,
                defaultDrawable
            )
            val genderIcon: Drawable = context.resources.getDrawable(genderDrawable)
            val bgIcon = context.resources.getDrawable(bgDrawable)
            // setCompoundDrawables draws with the drawable's own bounds, so without this the
            // gender icon would have no size.
            genderIcon.setBounds(
                0,
                0, genderIcon.minimumWidth, genderIcon.minimumHeight
            )
            // While AppConfig reports check mode, the whole pickup area is hidden for every row.
            if (AppConfig.getInstance().isCheckMode) {
                holder.containerView.findViewById<RelativeLayout>(ResourceIds.id.rlPickup)
                    .setVisibility(View.GONE)
            } else {
                holder.containerView.findViewById<RelativeLayout>(ResourceIds.id.rlPickup)
                    .setVisibility(View.VISIBLE)
            }
            holder.containerView.findViewById<TextView>(ResourceIds.id.tvGender)
                .setCompoundDrawables(genderIcon, null, null, null)
            holder.containerView.findViewById<TextView>(ResourceIds.id.tvGender)
                .setBackgroundDrawable(bgIcon)
            holder.containerView.findViewById<TextView>(ResourceIds.id.tvGender).setText(user.age.toString())
            holder.containerView.findViewById<TextView>(ResourceIds.id.tvOnline)
                .setVisibility(if (user.status == 1)
                    View.VISIBLE
                else
                    View.GONE)
            holder.containerView.findViewById<TextView>(ResourceIds.id.tvConstellation)
                .setVisibility(if (TextUtils.isEmpty(user.baseInfoLabel))
                    View.GONE
                else
                    View.VISIBLE)
            holder.containerView.findViewById<TextView>(ResourceIds.id.tvConstellation)
                .setText(user.baseInfoLabel)
            if (user.sex == 1) {
                holder.containerView.findViewById<TextView>(ResourceIds.id.tvConstellation)
                    .setBackgroundResource(R.drawable.friend_income)
            } else {
                holder.containerView.findViewById<TextView>(ResourceIds.id.tvConstellation)
                    .setBackgroundResource(R.drawable.friend_beauty)
            }
            // Only "0" shows the normal greet style; "1", null or any other value shows the
            // pressed style.
            if (TextUtils.equals(user.isManualGreet, "0")) {
                holder.containerView.findViewById<NormalButton>(ResourceIds.id.btnPickup)
                    .setBackgroundResource(R.drawable.btn_friends_hi_nor)
            } else {
                holder.containerView.findViewById<NormalButton>(ResourceIds.id.btnPickup)
                    .setBackgroundResource(R.drawable.btn_friends_hi_pre)
            }
            // City wins over distance. The empty-text branch is needed because a recycled TextView
            // would otherwise keep the previous user's text.
            if (!TextUtils.isEmpty(user.city)) {
                holder.containerView.findViewById<TextView>(ResourceIds.id.tvCity)
                    .setText(user.city)
            } else if (!TextUtils.isEmpty(user.distance)) {
                holder.containerView.findViewById<TextView>(ResourceIds.id.tvCity)
                    .setText(user.distance)
            } else {
                holder.containerView.findViewById<TextView>(ResourceIds.id.tvCity).setText("")
            }
            holder.itemView.setOnClickListener {
                if (actionListener != null) {
                    actionListener!!.onUserClick(user)
                }
            }
            holder.containerView.findViewById<SVGAImageView>(ResourceIds.id.ivPickUpSvga).setCallback(
                PickupSvgaCallback(holder)
            )

            holder.containerView.findViewById<NormalButton>(ResourceIds.id.btnPickup).repeatTime = -1L
            holder.containerView.findViewById<NormalButton>(ResourceIds.id.btnPickup).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (actionListener != null) {
                            actionListener!!.onPickupClick(user)
                        }
                        // The views are registered after onPickupClick returns, so they only
                        // become findable by markGreeted and showPickupAnimation once the listener
                        // call has finished.
                        pickupButtons[user.uid] = holder.containerView.findViewById<NormalButton>(ResourceIds.id.btnPickup)
                        audioViews[user.uid] = holder.containerView.findViewById<SVGAImageView>(ResourceIds.id.ivPickUpSvga)
                    }
                })
            holder.itemView.findViewById<LinearLayout>(ResourceIds.id.lyAudio).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {

                        // Debounces taps at 800 ms, and lastClickTime is updated only for an
                        // accepted tap. For example, taps at 1000 and 1500 ms: the second is
                        // ignored because 500 is not greater than 800.
                        if (System.currentTimeMillis() - lastClickTime > 800) {

                            if (soundListener != null) {
                                // The previously active row is first returned to its idle state,
                                // which shows the static icon and its "N''" duration text. Only
                                // then are this row's views adopted as the active ones.
                                audioView?.setVisibility(View.GONE)
                                audioView?.stopAnimation()
                                audioImageView?.setVisibility(View.VISIBLE)
                                audioTimeView?.setText("$audioLength''")
                                audioView = holder.itemView.findViewById(ResourceIds.id.ivAudioSvga)
                                audioImageView =
                                    holder.itemView.findViewById(ResourceIds.id.ivAudioImg)
                                audioTimeView = holder.itemView.findViewById(ResourceIds.id.tvAudioTime)
                                audioLength = user.audioLength
                                audioUid = user.uid
                                // adapterPosition is read at tap time, so it reflects the row's
                                // current position rather than the position when it was bound.
                                soundListener.onSoundClick(user, (holder as DataHolder).adapterPosition)
                            }
                            lastClickTime = System.currentTimeMillis()
                        }
                    }
                })
            val rowAudioView = holder.itemView.findViewById<SVGAImageView>(ResourceIds.id.ivAudioSvga)
            // If the recycled row that holds the active audio view now shows a different uid, its
            // playback visuals are reset and the active references cleared. This keeps the
            // animation from appearing on the wrong user.
            if (rowAudioView === audioView && user.uid != audioUid) {
                stopAudioPlayback()
                audioView = null
                audioImageView = null
                audioTimeView = null
            }
            // isShown is true only when the view and all its ancestors are visible and attached.
            // When the rebound active row is still displayed, its animation restarts.
            if (audioView?.isShown() ?: false) {
                audioView?.startAnimation()
            }
            // audioUrl is read as non-null; an empty value hides the voice area.
            if (user.audioUrl.length > 0) {
                holder.containerView.findViewById<LinearLayout>(ResourceIds.id.lyAudio).visibility = View.VISIBLE
                // Duration is shown with a double-apostrophe suffix, for example audioLength 12
                // becomes "12''".
                holder.containerView.findViewById<TextView>(ResourceIds.id.tvAudioTime).text =
                    user.audioLength.toString() + "''"
            } else {
                holder.containerView.findViewById<LinearLayout>(ResourceIds.id.lyAudio).visibility = View.GONE
            }
        }

    }

    lateinit var soundListener: SoundListener
    /**
     * The active row's animated audio view, or null when no row is active.
     */
    var audioView: SVGAImageView? = null
    private var audioImageView: ImageView? = null
    private var audioTimeView: TextView? = null
    private var lastClickTime: Long = 0
    private var audioLength: Int = 0
    private var audioUid: String? = null
    private var audioDrawable: SVGADrawable? = null

    interface SoundListener {
        fun onSoundStart(bean: FriendsUserBean)
        fun onSoundStop(bean: FriendsUserBean)
        fun onSoundClick(user: FriendsUserBean, position: Int)
        fun onPlayStateChanged(item: Int)
    }

    fun replaceSoundListener(listener: SoundListener) {
        soundListener = listener
    }

    /**
     * Does nothing when no row is active; otherwise it parses chat_list_audio.svga for the current
     * audioView.
     */
    fun startAudioAnimation() {
        val view = audioView ?: return
        svgaParser?.parse("chat_list_audio.svga", AudioParseCallback(view, this@FriendsListAdapter))
    }

    /**
     * Returns the active row to idle: hides the animation, shows the static icon and restores the
     * duration text. The references are left in place.
     */
    fun stopAudioPlayback() {
        audioView?.setVisibility(View.GONE)
        audioView?.stopAnimation()
        audioImageView?.setVisibility(View.VISIBLE)
        audioTimeView?.setText("$audioLength''")
    }

    /**
     * Uses itemView as the LayoutContainer root, and sets full-width, wrap-height params that the
     * null-parent inflation did not supply.
     */
    inner class DataHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View
            get() = itemView

        init {
            itemView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

}
