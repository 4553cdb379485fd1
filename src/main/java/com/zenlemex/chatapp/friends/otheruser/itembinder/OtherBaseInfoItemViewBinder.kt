/*
 * Binds a BaseInfoModel to a row with two texts: name on the left and title in the center. The
 * binder creates each holder from item_other_base_info and passes every item straight to the
 * holder's bind. The holder is declared as a LayoutContainer with a sparse-array cache option, but
 * it finds its two views explicitly and keeps them in fields.
 */
package com.zenlemex.chatapp.friends.otheruser.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenlemex.chatapp.friends.model.BaseInfoModel
import com.mosheng.jiaoyouba.R

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder

class OtherBaseInfoItemViewBinder : ItemViewBinder<BaseInfoModel, OtherBaseInfoItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_other_base_info, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: BaseInfoModel) {
        holder.bind(item)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * This id comes from com.lormedex.calridex.R, not the app's R; the inflated layout must still
         * contain it. Both views are found once per holder, so bind only sets text.
         */
        private val leftText: TextView = containerView.findViewById(com.lormedex.calridex.R.id.tvLeft)
        /**
         * Unlike tvLeft, tvCenter is taken from the app's own R.
         */
        private val centerText: TextView = containerView.findViewById(R.id.tvCenter)


        /**
         * bind overwrites both texts, so a recycled row keeps nothing from the item it showed
         * before.
         */
        fun bind(data: BaseInfoModel) {
            leftText.text = data.name
            centerText.text = data.title
        }
    }
}
