/*
 * Shows one BaseInfo entry as a row with a title and a value, and reports taps on that row to the
 * block passed in by the creator. onCreateViewHolder inflates item_base_info and hands block to
 * the holder. onBindViewHolder forwards each item to ViewHolder.bind, which fills both texts and
 * sets the click listener.
 */
package com.zenlemex.chatapp.mine.edituser.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenlemex.chatapp.model.BaseInfoModel
import com.mosheng.jiaoyouba.R

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.util.AppContextProvider

class BaseInfoItemViewBinder(
    private val block: (BaseInfoModel.BaseInfo) -> Unit
) : ItemViewBinder<BaseInfoModel.BaseInfo, BaseInfoItemViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: BaseInfoModel.BaseInfo) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_base_info, parent, false)
        return ViewHolder(root,block)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(
        override val containerView: View,
        val block: (BaseInfoModel.BaseInfo) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {


        private val titleView: TextView = containerView.findViewById(com.lormedex.calridex.R.id.tvLeft)
        private val valueView: TextView = containerView.findViewById(R.id.tvCenter)

        fun bind(data: BaseInfoModel.BaseInfo) {
            titleView.text = data.title
            // A null selectOptions shows the me_un_setting string in a_text_color_999999, and a
            // present one shows its option text in a_text_color_333333. Both branches set the
            // colour, so a recycled row does not keep the previous item's colour.
            if (data.selectOptions == null) {
                valueView.text = AppContextProvider.getString(R.string.me_un_setting)
                valueView.setTextColor(AppContextProvider.getColor(com.calridex.videolive.R.color.a_text_color_999999))
            } else {
                valueView.text = data.selectOptions?.option
                valueView.setTextColor(AppContextProvider.getColor(R.color.a_text_color_333333))
            }
            // The listener is set on every bind, which replaces the one from the view's previous
            // item, so block receives the item now shown.
            containerView.findViewById<ViewGroup>(R.id.rlCon).setOnClickListener {
                block.invoke(data)
            }
        }
    }

}
