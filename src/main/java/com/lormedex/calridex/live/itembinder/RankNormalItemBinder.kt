/*
 * Binds the ranking rows below the top three in a multitype list, one LiveRoomRankBean per row.
 * onCreateViewHolder inflates the row layout, and onBindViewHolder hands the bean to the
 * ViewHolder. The ViewHolder fills the rank number, avatar, nickname, cost and level through
 * RankItemBinding with fan mode off, then picks a background by position. Tapping a row opens that
 * user's profile.
 */
package com.lormedex.calridex.live.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.lormedex.calridex.R
import com.lormedex.calridex.android.util.UserProfileNavigator
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.live.model.LiveRoomRankBean
import com.gj.basemodule.ui.widget.CornerImageView

import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder

class RankNormalItemBinder : ItemViewBinder<LiveRoomRankBean, RankNormalItemBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: LiveRoomRankBean) {
        bindViewHolder(holder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return createViewHolder(inflater, parent)
    }

    protected fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_core_rank_normal, parent, false)
        return ViewHolder(root)
    }

    protected fun bindViewHolder(holder: ViewHolder, data: LiveRoomRankBean) {
        holder.bind(data)
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * bind sets this field and the click listener from init reads it. A click before the first
         * bind would therefore hit an uninitialized lateinit.
         */
        private lateinit var user: LiveRoomRankBean

        init {
            // The listener is registered once per holder and reads user at click time, so a
            // recycled holder opens whichever bean was bound last.
            containerView.setOnClickListener {
                // Taps that Utils.isFastDoubleClick flags are ignored.
                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                UserProfileNavigator.open(containerView.context, user.uid.toString(), 0)
            }
        }

        fun bind(data: LiveRoomRankBean) {
            user = data
            // the first adapter position is taken by the top 3 item, so ranks start at 4
            val tvRankPosition = containerView.findViewById<TextView>(R.id.tvRankPosition)
            // For example, adapterPosition 1 shows 4 and adapterPosition 6 shows 9.
            tvRankPosition.text = (adapterPosition + 3).toString()
            val ivAvatar = containerView.findViewById<CornerImageView>(R.id.ivAvatar)
            val tvNickname = containerView.findViewById<TextView>(R.id.tvNickname)
            val tvStars = containerView.findViewById<TextView>(R.id.tvStars)
            val cmRight = containerView.findViewById<ImageView>(R.id.ivUserLevel)
            // fansRank false, with top3Rank left at its default of false, selects the
            // HTML-coloured cost text; the medal view is passed as null because that branch never
            // uses it.
            RankItemBinding.bindRankItem(data, ivAvatar, tvNickname, tvStars, null, cmRight, false)

            val layoutNormalRank = containerView.findViewById<ConstraintLayout>(R.id.layoutNormalRank)
            // Position 1 is the first normal row, rank 4, and it alone gets bg_rank4. Both
            // branches set a background because a recycled view keeps the last one it was given.
            if (adapterPosition == 1) {
                layoutNormalRank.setBackgroundResource(R.drawable.bg_rank4)
            } else {
                layoutNormalRank.setBackgroundResource(R.drawable.bg_rank_normal)
            }
        }
    }


}
