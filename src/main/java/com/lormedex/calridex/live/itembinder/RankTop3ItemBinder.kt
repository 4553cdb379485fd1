/*
 * Binds the single list item that shows the top three ranked users from a RankTop3, which holds
 * no1 and optional no2 and no3. The binder passes its isFansRank flag to every ViewHolder it
 * creates, and the holder's init fixes once whether medals or cost texts are visible. Each bind
 * stores the RankTop3 for the avatar click listeners. It then fills each present slot through
 * RankItemBinding with top3Rank true and hides the groups for missing slots.
 */
package com.lormedex.calridex.live.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.lormedex.calridex.R
import com.lormedex.calridex.android.util.UserProfileNavigator
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.live.model.RankTop3
import com.gj.basemodule.ui.widget.CornerImageView

import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder

/**
 * isFansRank defaults to false, which selects the cost-text layout.
 */
class RankTop3ItemBinder(
    private val isFansRank: Boolean = false
) : ItemViewBinder<RankTop3, RankTop3ItemBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: RankTop3) {
        bindViewHolder(holder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return createViewHolder(inflater, parent)
    }

    protected fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_rank_top3, parent, false)
        // The binder's flag goes to the holder here because the holder's init needs it before the
        // first bind.
        return ViewHolder(root, isFansRank)
    }

    protected fun bindViewHolder(holder: ViewHolder, data: RankTop3) {
        holder.bind(data)
    }

    class ViewHolder(
        override val containerView: View,
        private val isFansRank: Boolean
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * The three avatar listeners read this field when tapped. bind must run before any avatar
         * tap, because the field is lateinit.
         */
        private lateinit var data: RankTop3

        init {
            // The flag is constant per binder, so visibility is set once per holder and bind never
            // changes it. Fan mode shows the three medals and hides the three cost texts; the
            // other mode does the reverse.
            if (isFansRank) {
                containerView.findViewById<ImageView>(R.id.ivMedal1).visibility = View.VISIBLE
                containerView.findViewById<ImageView>(R.id.ivMedal2).visibility = View.VISIBLE
                containerView.findViewById<ImageView>(R.id.ivMedal3).visibility = View.VISIBLE
                containerView.findViewById<TextView>(R.id.tvStars1).visibility = View.GONE
                containerView.findViewById<TextView>(R.id.tvStars2).visibility = View.GONE
                containerView.findViewById<TextView>(R.id.tvStars3).visibility = View.GONE
            } else {
                containerView.findViewById<ImageView>(R.id.ivMedal1).visibility = View.GONE
                containerView.findViewById<ImageView>(R.id.ivMedal2).visibility = View.GONE
                containerView.findViewById<ImageView>(R.id.ivMedal3).visibility = View.GONE
                containerView.findViewById<TextView>(R.id.tvStars1).visibility = View.VISIBLE
                containerView.findViewById<TextView>(R.id.tvStars2).visibility = View.VISIBLE
                containerView.findViewById<TextView>(R.id.tvStars3).visibility = View.VISIBLE
            }

            containerView.findViewById<CornerImageView>(R.id.ivAvatar1).setOnClickListener {
                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                // no1 is used without a null check, unlike no2 and no3 below.
                UserProfileNavigator.open(containerView.findViewById<CornerImageView>(R.id.ivAvatar1).context, data.no1.uid.toString(), 0)
            }
            containerView.findViewById<CornerImageView>(R.id.ivAvatar2).setOnClickListener {
                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                // When the second entry is null, the tap does nothing.
                data.no2?.also {
                    UserProfileNavigator.open(containerView.findViewById<CornerImageView>(R.id.ivAvatar2).context, it.uid.toString(), 0)
                }
            }
            containerView.findViewById<CornerImageView>(R.id.ivAvatar3).setOnClickListener {
                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                data.no3?.also {
                    UserProfileNavigator.open(containerView.findViewById<CornerImageView>(R.id.ivAvatar3).context, it.uid.toString(), 0)
                }
            }
        }

        /**
         * Groups are shown or hidden on every bind because a recycled holder may still carry the
         * visibility left by a RankTop3 with a different number of entries.
         */
        fun bind(data: RankTop3) {
            this.data = data
            // 1.
            val no1 = data.no1
            // The first slot has no group toggle and is bound on every call. Passing true for
            // top3Rank makes the cost plain text rather than HTML.
            RankItemBinding.bindRankItem(no1,
                                         containerView.findViewById(R.id.ivAvatar1),
                                         containerView.findViewById(R.id.tvNickname1),
                                         containerView.findViewById(R.id.tvStars1),
                                         containerView.findViewById(R.id.ivMedal1),
                                         containerView.findViewById(R.id.ivUserLevel1), isFansRank, true

            )

            // 2.
            val no2 = data.no2
            // When there is no second entry, group2 is hidden and its views keep whatever was
            // bound to them before.
            if (no2 != null) {
                containerView.findViewById<Group>(R.id.group2).visibility = View.VISIBLE
                RankItemBinding.bindRankItem(no2,
                                             containerView.findViewById(R.id.ivAvatar2),
                                             containerView.findViewById(R.id.tvNickname2),
                                             containerView.findViewById(R.id.tvStars2),
                                             containerView.findViewById(R.id.ivMedal2),
                                             containerView.findViewById(R.id.ivUserLevel2), isFansRank, true
                )
            } else {
                containerView.findViewById<Group>(R.id.group2).visibility = View.GONE
            }

            // 3.
            val no3 = data.no3
            // The third slot also requires no2. For example, no2 null with no3 present hides
            // group3, so a third place is never shown without a second.
            if (no3 != null && no2 != null) {
                containerView.findViewById<Group>(R.id.group3).visibility = View.VISIBLE
                RankItemBinding.bindRankItem(no3,
                                             containerView.findViewById(R.id.ivAvatar3),
                                             containerView.findViewById(R.id.tvNickname3),
                                             containerView.findViewById(R.id.tvStars3),
                                             containerView.findViewById(R.id.ivMedal3),
                                             containerView.findViewById(R.id.ivUserLevel3), isFansRank, true
                )
            } else {
                containerView.findViewById<Group>(R.id.group3).visibility = View.GONE
            }
        }
    }
}
