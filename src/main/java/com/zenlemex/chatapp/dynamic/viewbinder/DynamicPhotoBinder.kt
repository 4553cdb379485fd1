/*
 * Binds album entries into photo cells. An entry with a path shows its image and a delete button,
 * and an entry without one shows an add tile. Clicks go to PhotoActionListener, with the row
 * position looked up when the click happens.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.mosheng.jiaoyouba.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_dynamic_photo.view.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AppContextProvider

/**
 * 动态图片列表项，带添加和删除按钮
 */
class DynamicPhotoBinder(listener: PhotoActionListener) : ItemViewBinder<AlbumBean, DynamicPhotoBinder.ViewHolder>() {

    /**
     * Nullable copy of the constructor listener; every click calls it through a safe call.
     */
    private var listener: PhotoActionListener? = listener

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_dynamic_photo, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, albumBean: AlbumBean) {

        // A null path marks the add placeholder instead of a photo.
        if (albumBean.getPath() != null) {
            //已经有图片了
            viewHolder.itemView.ivPhoto.visibility = View.VISIBLE
            viewHolder.itemView.ivPhotoAdd.visibility = View.GONE
            viewHolder.itemView.btnPhotoDelete.visibility = View.VISIBLE

            ImageLoader.getInstance().loadImage(AppContextProvider.getContext(), viewHolder.itemView.ivPhoto, albumBean.getPath(), 10)
        } else {
            viewHolder.itemView.ivPhoto.visibility = View.GONE
            viewHolder.itemView.ivPhotoAdd.visibility = View.VISIBLE
            viewHolder.itemView.btnPhotoDelete.visibility = View.GONE
            // The add click is wired only in this branch, since the add tile is hidden for rows
            // with a photo.
            viewHolder.itemView.ivPhotoAdd.setOnClickListener {
                listener?.onAddClick()
            }
        }

        // Click listeners are set on each bind and read getPosition at click time, so they report
        // the row's current position even after rows shift.
        viewHolder.itemView.btnPhotoDelete.setOnClickListener{
            listener?.onDeleteClick(getPosition(viewHolder))
        }

        viewHolder.itemView.ivPhoto.setOnClickListener{
            listener?.onPhotoClick(getPosition(viewHolder))
        }

    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer

    /**
     * Callbacks for the add tile, delete button and photo taps; the delete and photo callbacks
     * receive the row's adapter position.
     */
    interface PhotoActionListener { //点击添加图片
        fun onAddClick()

        //点击删除图片
        fun onDeleteClick(pos: Int)

        //点击图片
        fun onPhotoClick(pos: Int)
    }

}
