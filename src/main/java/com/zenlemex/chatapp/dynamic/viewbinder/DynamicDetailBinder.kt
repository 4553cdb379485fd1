/*
 * Shows one post in a detail layout and drives a single video player created with the binder. Each
 * bind fills the post view and sends its video actions to that player; when the post has a video
 * URL, the bind also attaches the player to the view and applies the recorded play state.
 * pauseVideo and resumeVideo record that state and act on the player directly once a video view is
 * bound. Before then, resumeVideo instead rebinds row 0 so the next bind applies the state.
 * setAutoPlay followed by refreshItem rebinds row 0 when the last applied autoplay choice no
 * longer matches.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.app.Activity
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
import kotlinx.android.synthetic.main.item_dynamic_detail.view.*
import me.drakeet.multitype.ItemViewBinder

/**
 * 动态详情
 */
class DynamicDetailBinder(
    private val activity: Activity,
    private val clickListener: DynamicClickListener?
) : ItemViewBinder<DynamicBean, DynamicDetailBinder.DynamicHolder>() {

    private var type = 1
    /**
     * One player built in init and reused by every bind, so the detail view and its state share a
     * single instance.
     */
    private var playManager: DynamicVideoPlayManager
    /**
     * Last bound video view; it stays null until a post with a video URL is bound, and pauseVideo
     * and resumeVideo test it to see whether a player is attached.
     */
    private var itemView: DynamicItemView? = null
    /**
     * Stays 0 until pauseVideo or resumeVideo runs; in state 0 a bind attaches the player but
     * neither plays nor pauses.
     */
    private var playState = 0
    private var autoPlay = true
    /**
     * Autoplay choice applied by the last resume-state bind; refreshItem compares it with
     * autoPlay.
     */
    private var videoReady = true

    init {
        playManager = DynamicVideoPlayManager.newInstance(activity)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DynamicHolder {
        val view = inflater.inflate(R.layout.item_dynamic_detail, parent, false)
        return DynamicHolder(view, activity)
    }

    override fun onBindViewHolder(holder: DynamicHolder, item: DynamicBean) {
        holder.itemView.dynamicItemView.setType(type)
        holder.itemView.dynamicItemView.setData(item)
        holder.itemView.dynamicItemView.setOnDynamicClickListener(clickListener)

        // 视频操作交给播放管理类处理
        holder.itemView.dynamicItemView.setVideoActionListener(object : DynamicVideoActionListener {
            override fun onVideoUrl(path: String?) {
                playManager?.play(path, true)
            }

            override fun onVideoRenderMode(
                position: Int,
                url: String
            ) {
                playManager?.playAtPosition(position, url)
            }
        })

        // Posts without a video URL return here, so they never attach the player or set itemView.
        if (item.videoInfo == null || item.videoInfo.url.isNullOrEmpty()) {
            return
        }
        itemView = holder.itemView.dynamicItemView
        val view = itemView!!
        playManager.bindView(view, view.getVideoLayout())
        // Example: resumeVideo with autoPlay false makes this bind pause and set videoReady false;
        // setAutoPlay(true) then refreshItem sees the mismatch and rebinds row 0, which now plays.
        when (playState) {
            PAUSE_STATE -> {
                playManager.pause()
            }
            RESUME_STATE -> {
                if (autoPlay) {
                    playManager.play(item.videoInfo.url, true)
                } else {
                    playManager.pause()
                }
                videoReady = autoPlay
            }
            else -> {
            }
        }
    }

    fun setType(type: Int) {
        this.type = type
    }

    /**
     * Records the state and pauses a bound player; later binds keep it paused.
     */
    fun pauseVideo() {
        playState = PAUSE_STATE
        if (itemView != null) {
            playManager?.pause()
        }
    }

    fun resumeVideo() {
        // Repeated resumes are ignored once the state is already RESUME_STATE.
        if (playState != RESUME_STATE) {
            playState = RESUME_STATE
            if (itemView != null) {
                if (autoPlay) {
                    playManager?.resume()
                } else {
                    playManager?.pause()
                }
            } else {
                // No video view is bound yet, so row 0 is rebound and onBindViewHolder applies the
                // resume state.
                adapter.notifyItemChanged(0)
            }
        }
    }

    fun stopPlayback() {
        playManager?.stop()
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    fun refreshItem() {
        if (videoReady != autoPlay) {
            adapter.notifyItemChanged(0)
        }
    }

    fun shareManager() {
        // Publishes this binder's player through the shared holder, so other code can take over
        // the same instance.
        DynamicPlayerHolder.playManager = playManager
    }

    class DynamicHolder constructor(override val containerView: View, val context: Activity) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        init {
            containerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    companion object {
        private const val PAUSE_STATE = 2
        private const val RESUME_STATE = 1
    }
}
