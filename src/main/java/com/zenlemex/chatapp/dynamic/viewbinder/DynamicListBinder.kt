/*
 * Binds each post of a list, and all rows share one video player. Only the row whose adapter
 * position equals playPosition attaches the player and may start it. Callers set playPosition and
 * then call refreshItems, which rebinds the old and new rows so the player moves between them.
 * pauseVideo and resumeVideo act on the player at once and record the state that later binds of
 * the play row keep. sharePlayer hands either this player or a fresh one to DynamicPlayerHolder.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenlemex.chatapp.dynamic.DynamicPlayerHolder
import com.zenlemex.chatapp.dynamic.DynamicVideoPlayManager
import com.zenlemex.chatapp.dynamic.listener.DynamicClickListener
import com.zenlemex.chatapp.dynamic.listener.DynamicVideoActionListener
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView
import com.mosheng.jiaoyouba.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_dynamic_list.view.*
import me.drakeet.multitype.ItemViewBinder

/**
 * 动态列表
 */
class DynamicListBinder(private val activity: Activity, private val clickListener: DynamicClickListener?, private val tabType: Int) : ItemViewBinder<DynamicBean, DynamicListBinder.DynamicHolder>() {

    private var playManager: DynamicVideoPlayManager
    /**
     * Last row view bound at playPosition; refreshItems compares its stored position with
     * playPosition to find the row to rebind.
     */
    private var currentItem: DynamicItemView? = null
    private var playState: Int = 0

    /**
     * Adapter position of the row allowed to play; -1 means no row plays.
     */
    var playPosition = -1
    private var autoPlay = true
    private var videoReady = true
    init {
        playManager = DynamicVideoPlayManager.newInstance(activity)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DynamicListBinder.DynamicHolder {
        val view = inflater.inflate(R.layout.item_dynamic_list, parent, false)
        return DynamicHolder(view, activity)
    }

    override fun onBindViewHolder(holder: DynamicListBinder.DynamicHolder, item: DynamicBean) {

        holder.itemView.dynamicItemView.tabType = tabType
        holder.itemView.dynamicItemView.setData(item)
        holder.itemView.dynamicItemView.setOnDynamicClickListener(clickListener)
        // Stored on the view so refreshItems can later rebind this row by its position.
        holder.itemView.dynamicItemView.position = getPosition(holder)

        // 视频操作交给播放管理类处理
        holder.itemView.dynamicItemView.setVideoActionListener(object : DynamicVideoActionListener {
            override fun onVideoUrl(path: String?) {
                playManager?.play(path, true)
            }

            override fun onVideoRenderMode(position: Int, url: String) {
                playManager?.playAtPosition(position, url)
            }
        })


        if (item.videoInfo == null || item.videoInfo.url.isNullOrEmpty()) {
            return
        }

        // Example: with playPosition 3, binding row 3 attaches the player there; binding row 5
        // while the player reports position 5 only pauses it.
        if (getPosition(holder) == playPosition) {
            currentItem = holder.itemView.dynamicItemView
            val view = currentItem!!
            playManager.bindView(view, view.getVideoLayout())
            // A paused list shows the thumbnail and returns before the autoplay choice, so
            // scrolling the play row back in never restarts it.
            if (playState == PAUSE_STATE) {
                holder.itemView.dynamicItemView.showThumb()
                playManager.pause()
                return
            }
            if (autoPlay) {
                playManager.play(item.videoInfo.url, true)
            } else {
                playManager.pause()
            }
        } else if (playManager.getPlayingPosition() == getPosition(holder)) {
            // Player is holding an outdated position
            playManager.pause()
        }
    }

    class DynamicHolder constructor(override val containerView: View, val context: Activity) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        init {

            containerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    }

    fun pauseVideo() {
        playState = PAUSE_STATE
        playManager.pause()
    }

    fun resumeVideo() {
        playState = RESUME_STATE
        playManager.resume()
    }

    fun setPlaybackFlags(autoPlay: Boolean, videoReady: Boolean) {
        this.autoPlay = autoPlay
        this.videoReady = videoReady
        // Rebinds every row so the play row applies the new autoPlay choice.
        adapter.notifyDataSetChanged()
    }

    fun sharePlayer(dynamic: DynamicBean) {
        if (dynamic.isVideo) {
            // Hands over the running player only when this post's URL matches the one playing;
            // TextUtils.equals also counts two null URLs as equal.
            if (TextUtils.equals(dynamic.videoInfo.url, playManager.getPlayingUrl())) {
                DynamicPlayerHolder.playManager = playManager
                return
            }
        }
        // Any other post gets a new, separate player, so the list keeps its own.
        DynamicPlayerHolder.playManager = DynamicVideoPlayManager.newInstance(activity)
    }

    fun refreshItems() {

        // Three cases. If the play row is unchanged, it is rebound. If playPosition is -1, the
        // player is only paused. Otherwise both the old row and the new row are rebound, so the
        // old row stops and the new one attaches the player.
        if (currentItem != null && currentItem!!.position == playPosition) {
            adapter.notifyItemChanged(playPosition)
        } else if (currentItem != null && playPosition == -1) {
            playManager.pause()
        } else {
            currentItem?.let {
                adapter.notifyItemChanged(it.position) // 停止播放
            }
            // 更新列表
            adapter.notifyItemChanged(playPosition)
        }
    }

    companion object {
        private const val PAUSE_STATE = 2
        private const val RESUME_STATE = 1
    }
}
