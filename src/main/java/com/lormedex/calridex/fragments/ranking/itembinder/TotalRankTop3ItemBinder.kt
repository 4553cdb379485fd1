/*
 * Binds a TotalRankTop3 item into one row holding up to three ranked users, each with an avatar,
 * nickname, optional count and level badge. bind always fills the first slot and reveals the
 * second and third slots only while the earlier ones exist, hiding the rest. bindUser applies the
 * same per-user rules to whichever slot views it is handed. Avatar taps read the item stored by
 * the latest bind, so listeners set once in init follow recycled data.
 */
package com.lormedex.calridex.fragments.ranking.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R
import com.lormedex.calridex.android.util.UserProfileNavigator
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.model.RankUserBean
import com.lormedex.calridex.model.TotalRankTop3
import com.gj.basemodule.common.Constants
import com.gj.basemodule.image.ImageLoader
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_rank_top3.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AppContextProvider

/**
 * 排行榜 前3位用户
 */
class TotalRankTop3ItemBinder(
    private val isShowAnchorLevel: Boolean,
    private val isHot: Boolean,
    private val isShowCount: Boolean,
    private val tip: String
) : ItemViewBinder<TotalRankTop3, TotalRankTop3ItemBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_rank_top3, parent, false)
        return ViewHolder(view, isShowAnchorLevel, isHot,isShowCount,tip)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: TotalRankTop3) {
        holder.bind(data)
    }

    class ViewHolder(
        override val containerView: View,
        private val isShowAnchorLevel: Boolean,
        private val isHot: Boolean,
        private val isShowCount: Boolean,
        private val tip: String)
        : RecyclerView.ViewHolder(containerView), LayoutContainer{

        /**
         * Holds the item from the latest bind; the avatar click listeners read it at tap time
         * rather than capturing it when they are set.
         */
        private lateinit var data: TotalRankTop3

        fun bind(data: TotalRankTop3) {
            this.data = data
            bindUser(data.no1, ivAvatar1, tvNickname1, tvStars1, ivMedal1,ivUserLevel1)
            // Slots are nested: the third is checked only when the second exists, so an item with
            // no2 null hides both groups even if no3 is set.
            if (data.no2 != null) {
                group2.visibility = View.VISIBLE
                bindUser(data.no2, ivAvatar2, tvNickname2, tvStars2, ivMedal2,ivUserLevel2)
                if (data.no3 != null) {
                    group3.visibility = View.VISIBLE
                    bindUser(data.no3, ivAvatar3, tvNickname3, tvStars3, ivMedal3,ivUserLevel3)

                    // The tip row is updated only when all three users are present; a non-empty
                    // tip is shown and an empty one hides the row.
                    if (tip.isNotEmpty()) {
                        // 提示信息
                        tvTip.visibility = View.VISIBLE
                        tvTip.text = tip
                    }else{
                        tvTip.visibility = View.GONE
                    }
                } else {
                    group3.visibility = View.GONE
                }
            } else {
                group2.visibility = View.GONE
                group3.visibility = View.GONE
            }
        }

        /**
         * Fills one slot. The count view and medal view are nullable so a slot without them is
         * skipped, while the avatar, nickname and level views must exist. The medal argument is
         * not used here.
         */
        private fun bindUser(
            user: RankUserBean,
            avatar: ImageView,
            nickname: TextView,
            stars_count: TextView?,
            medal: ImageView?,
            level: ImageView
        ) {
            ImageLoader.getInstance().loadImage(avatar.context, avatar, user.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)
            nickname.text = user.nickname

            // isHot picks hot_count over winCount; unlike the normal row, this text has no color
            // span.
            if (isShowCount) {
                stars_count?.visibility = View.VISIBLE
                stars_count?.text = AppContextProvider.getString(R.string.count, if (isHot) user.hot_count else user.winCount)
            }else{
                stars_count?.visibility = View.GONE
            }
            // Anchor mode uses moderatorLevel with the anchor prefix, otherwise level with the
            // user prefix.
            if (isShowAnchorLevel) {
                ImageLoader.getInstance().loadImage(level.context, level, Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, user.moderatorLevel.toString()))
            } else {
                ImageLoader.getInstance().loadImage(level.context, level, Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX,user.level.toString()))
            }
        }

        /**
         * Defaults for a new holder: all medals hidden and all counts visible; bindUser may later
         * hide a count when isShowCount is false.
         */
        init {
            ivMedal1.visibility = View.GONE
            ivMedal2.visibility = View.GONE
            ivMedal3.visibility = View.GONE
            tvStars1.visibility = View.VISIBLE
            tvStars2.visibility = View.VISIBLE
            tvStars3.visibility = View.VISIBLE
            // The first place is always present in the item, so its id is read directly without a
            // null check.
            ivAvatar1.setOnClickListener {
                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                UserProfileNavigator.open(ivAvatar1.context, data.no1.userId.toString(), 0)
            }

            ivAvatar2.setOnClickListener {
                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                // Second and third places may be absent, so a tap on an empty slot does nothing.
                data.no2?.userId?.let {
                    UserProfileNavigator.open(ivAvatar2.context, it.toString(), 0)
                }
            }

            ivAvatar3.setOnClickListener {
                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                data.no3?.userId?.let {
                    UserProfileNavigator.open(ivAvatar3.context, it.toString(), 0)
                }
            }
        }
    }
}
