/*
 * Binds album entries to image rows and reports taps back to the owner. The binder passes its
 * context and the position callback into each holder it creates. bind then loads the entry's url
 * into the avatar view and sets a listener that calls the callback with the row's position.
 */
package com.zenlemex.chatapp.friends.otheruser.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.mosheng.jiaoyouba.R

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_other_user_album.view.*

import me.drakeet.multitype.ItemViewBinder

class OthersAlbumItemBinder(val context: Context, val block: (position: Int) -> Unit) :
        ItemViewBinder<AlbumBean, OthersAlbumItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_other_user_album, parent, false)
        return ViewHolder(view, context, block)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AlbumBean) {
        holder.bind(item)
    }

    class ViewHolder(
            override val containerView: View,
            val context: Context,
            val block: (position: Int) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(data: AlbumBean) {

            // adapterPosition is read when the tap happens, not when the row is bound, so it gives
            // the row's current place in the list. RecyclerView returns NO_POSITION (-1) while a
            // holder is being removed.
            containerView.setOnClickListener {
                block(adapterPosition)
            }
            ImageLoader.getInstance().loadImage(context, containerView.ivAvatar, data.url)
        }
    }
}
