/*
 * Binds DynamicBean items into DynamicItemView rows for a multitype adapter and drives inline
 * video through one DynamicVideoPlayManager owned by the binder. The caller picks the row that
 * should play with setPlayingPosition. Binding that row attaches its video layout to the manager,
 * then plays or pauses according to videoState, which pauseVideo and resumeVideo set. refreshItem
 * re-binds the affected rows so a new choice takes effect. updatePlayer passes the manager on
 * through DynamicPlayerHolder when the manager is already playing the given item's video.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zenlemex.chatapp.ResourceIds
import com.zenlemex.chatapp.dynamic.DynamicPlayerHolder
import com.zenlemex.chatapp.dynamic.DynamicVideoPlayManager
import com.zenlemex.chatapp.dynamic.listener.DynamicClickListener
import com.zenlemex.chatapp.dynamic.listener.DynamicVideoActionListener
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView
import com.zenlemex.login.dpToPx
import com.mosheng.jiaoyouba.R

import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder

class UserDynamicBinder(private val context: Activity, private val listener: DynamicClickListener?) : ItemViewBinder<DynamicBean, UserDynamicBinder.DynamicHolder>() {

    /**
     * 播放视频Manager
     */
    private var playManager: DynamicVideoPlayManager

    //不同页面的Item有不同UI效果
    private var viewType = 1
    /**
     * Row index that should play video, where -1 means none. It is only stored here and takes
     * effect when rows are bound.
     */
    private var playingPosition: Int = -1
    /**
     * Item view last bound as the playing row; refreshItem uses its position to find the row that
     * was playing.
     */
    private var currentItemView: DynamicItemView? = null
    // 1: 恢复播放, 2: 暂停
    private var videoState: Int = 0

    init {
        playManager = DynamicVideoPlayManager.newInstance(context)
    }

    fun setViewType(type: Int) {
        viewType = type
    }

    fun setPlayingPosition(position: Int) {
        playingPosition = position
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DynamicHolder {
        val root = inflater.inflate(R.layout.item_dynamic_list, parent, false)
        return DynamicHolder(root, context)
    }

    override fun onBindViewHolder(holder: DynamicHolder, item: DynamicBean) {
        holder.itemView.findViewById<DynamicItemView>(ResourceIds.id.dynamicItemView).setType(viewType)
        holder.itemView.findViewById<DynamicItemView>(ResourceIds.id.dynamicItemView).setData(item)
        holder.itemView.findViewById<DynamicItemView>(ResourceIds.id.dynamicItemView).setOnDynamicClickListener(listener)

        holder.itemView.findViewById<DynamicItemView>(ResourceIds.id.dynamicItemView).position = getPosition(holder)
        if (viewType == 2) {
            // Holders are recycled, so padding is reset on every bind. Only the last row in type 2
            // gets 58dp of bottom space.
            if (getPosition(holder) == adapter.itemCount - 1) {
                holder.containerView.setPadding(0, 0, 0, 58.dpToPx())
            } else {
                holder.containerView.setPadding(0, 0, 0, 0)
            }
        } else {
            holder.containerView.setPadding(0, 0, 0, 0)
        }

        holder.itemView.findViewById<DynamicItemView>(ResourceIds.id.dynamicItemView).setVideoActionListener(object : DynamicVideoActionListener {
            override fun onVideoUrl(url: String?) {
                playManager?.play(url, true)
            }

            override fun onVideoRenderMode(position: Int, url: String) {
                playManager?.playAtPosition(position, url)
            }

        })

        val videoInfo = item.videoInfo

        if (videoInfo != null && !videoInfo.url.isNullOrEmpty()) {
            // For the chosen row, the manager is bound to this view's video layout. It then pauses
            // if pauseVideo was the last call; otherwise it plays, which includes the initial
            // state 0.
            if (getPosition(holder) == playingPosition) {
                currentItemView = holder.itemView.findViewById(ResourceIds.id.dynamicItemView)
                playManager.bindView(currentItemView!!, currentItemView!!.getVideoLayout())
                if (videoState == 2) {
                    playManager.pause()
                } else {
                    playManager.play(videoInfo.url, true)
                }
            } else if (playManager.playingPosition == getPosition(holder)) {
                playManager.pause()
            }
        }
    }

    /**
     * 暂停视频播放
     */
    fun pauseVideo() {
        videoState = 2
        playManager.pause()
    }

    fun releasePlayer() {
        playManager.release()
    }

    /**
     * 暂停播放后恢复
     */
    fun resumeVideo() {
        videoState = 1
        playManager.resume()
    }

    fun getPlayingPosition(): Int {
        return playingPosition
    }

    /**
     * 更新当前使用的播放器
     */
    fun updatePlayer(dynamic: DynamicBean) {
        // Another screen can take over this manager when it is playing the same URL; otherwise it
        // gets a new instance.
        if (dynamic.hasVideo() && TextUtils.equals(dynamic.videoInfo.url, playManager.playingUrl)) {
            DynamicPlayerHolder.playManager = playManager
        } else {
            DynamicPlayerHolder.playManager = DynamicVideoPlayManager.newInstance(context)
        }
    }

    fun refreshItem() {
        // There are three cases. If the bound row is still the chosen one, only that row is
        // re-bound. If the choice moved, the old row and the new one are re-bound, for example 3
        // and 5. If a row was bound and playingPosition is -1, playback is paused. With no bound
        // row and -1, nothing happens.
        if (currentItemView?.position == playingPosition) {
            adapter.notifyItemChanged(playingPosition)
        } else if (currentItemView == null || playingPosition != -1) {
            currentItemView?.let {
                adapter.notifyItemChanged(it.position)
            }
            if (playingPosition != -1) adapter.notifyItemChanged(playingPosition)
        } else {
            playManager.pause()
        }
    }

    class DynamicHolder(override val containerView: View, val context: Activity) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        init {
            // Rows fill the list width and wrap their content height.
            containerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
