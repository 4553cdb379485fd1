/*
 * Binds one row of the ranked list: a rank badge, the nickname, the formatted value, the avatar,
 * and a tap that opens that user's profile. The rank comes from the row's adapter position and not
 * from the item, so the order of the list decides each rank. Taps are throttled through one
 * timestamp that every row bound by this binder shares.
 */
package com.zenlemex.chatapp.friends.otheruser.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.friends.model.FamiliarRankBean
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.mosheng.jiaoyouba.R

import kotlinx.android.synthetic.main.item_familiar_rank.view.*

import me.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.util.UIUtils

class FamiliarRankBinder(private val context: Context) : ItemViewBinder<FamiliarRankBean, FamiliarRankBinder.FamiliarHolder>() {

    /**
     * Time of the most recent tap on any row this binder has bound.
     */
    var lastClickTime: Long = 0

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FamiliarHolder {
        val view = inflater.inflate(R.layout.item_familiar_rank, parent, false)
        return FamiliarHolder(view)
    }

    override fun onBindViewHolder(holder: FamiliarHolder, item: FamiliarRankBean) {
        // Positions 0 to 2 get an image badge. Any later position shows index + 1 as text, so
        // position 4 shows "5".
        val index = getPosition(holder)
        if (index < 3) {
            holder.itemView.ivRank.visibility = View.VISIBLE
            holder.itemView.tvRank.visibility = View.GONE
            when(index) {
                0 -> {
                    holder.itemView.ivRank.setImageResource(R.drawable.icon_others_list_1)
                }
                1 -> {
                    holder.itemView.ivRank.setImageResource(R.drawable.icon_others_list_2)
                }
                else -> {
                    holder.itemView.ivRank.setImageResource(R.drawable.icon_others_list_3)
                }
            }
        } else {
            holder.itemView.ivRank.visibility = View.GONE
            holder.itemView.tvRank.visibility = View.VISIBLE
            holder.itemView.tvRank.text = "${index + 1}"
        }

        holder.itemView.tvNickName.text = item.nickname
        // The value is turned into a string and then put into the formatted resource text.
        holder.itemView.tvValue.text = String.format(UIUtils.getString(R.string.familier_rank_value), "${item.value}")

        holder.itemView.setOnClickListener {
            // lastClickTime is updated even when a tap is ignored. Taps every 500 ms therefore
            // stay blocked until there is a gap of more than 800 ms.
            if (System.currentTimeMillis() - lastClickTime > 800) {
                OtherInfoActivity.start(context, item.uid)
            }
            lastClickTime = System.currentTimeMillis()
        }
        ImageLoader.getInstance().loadImage(context, holder.itemView.ivAvatar, item.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)
    }

    class FamiliarHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Replaces the inflated layout params so each row fills the list's width and wraps its
            // content height.
            itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
