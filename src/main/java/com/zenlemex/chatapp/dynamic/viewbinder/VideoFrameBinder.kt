/*
 * Shows video frame bitmaps as image cells of a fixed pixel width in a multitype list. The width
 * given to the binder is passed to each holder, which applies it to the inflated view.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zenlemex.chatapp.dynamic.model.VideoFrame
import com.mosheng.jiaoyouba.R

import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder

class VideoFrameBinder(val width: Int)
    : ItemViewBinder<VideoFrame, VideoFrameBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.video_item, parent, false)
        return ViewHolder(root, width)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: VideoFrame) {
        holder.imageView.setImageBitmap(item.bitmap)
    }

    class ViewHolder(override val containerView: View, val width: Int) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * The root of video_item must be an ImageView, or this cast throws.
         */
        val imageView : ImageView = containerView as ImageView

        init {
            // Layout params exist here because the view was inflated against its parent; only the
            // width is replaced.
            containerView.layoutParams.width = width
        }
    }
}
