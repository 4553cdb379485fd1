/*
 * Binds one ranked user to a row showing the place number, avatar, nickname, an optional colored
 * count and a level badge, and opens that user's profile on tap. The binder builds each ViewHolder
 * with the three flags it was given. The ViewHolder keeps the last bound user so that the click
 * listener, set once in init, always opens the user currently shown.
 */
package com.lormedex.calridex.fragments.ranking.itembinder

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R
import com.lormedex.calridex.android.util.UserProfileNavigator
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.model.RankUserBean
import com.gj.basemodule.common.Constants
import com.gj.basemodule.image.ImageLoader
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_core_rank_normal.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AppContextProvider

class TotalRankNormalItemBinder(
    private val isShowAnchorLevel: Boolean,
    private val isHot: Boolean,
    private val isShowCount: Boolean
) : ItemViewBinder<RankUserBean, TotalRankNormalItemBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_core_rank_normal, parent, false)
        return ViewHolder(view, isShowAnchorLevel,isHot, isShowCount)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: RankUserBean) {
        holder.bind(data)
    }

    class ViewHolder(
        override val containerView: View,
        private val isShowAnchorLevel: Boolean,
        private val isHot: Boolean,
        private val isShowCount: Boolean
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer{
        /**
         * Set on every bind and read only when the row is tapped, so a tap before the first bind
         * would fail the lateinit access.
         */
        private lateinit var user: RankUserBean

        fun bind(data: RankUserBean) {
            this.user = data
            // The shown place is the adapter position plus 3, so position 1 shows 4 and position 5
            // shows 8.
            tvRankPosition.text = (adapterPosition + 3).toString()
            ImageLoader.getInstance().loadImage(ivAvatar.context, ivAvatar, data.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)
            tvNickname.text = data.nickname
            val myCountText = SpannableString(AppContextProvider.getString(R.string.count, if (isHot) data.hot_count else data.winCount))
            // The span covers every character except the last, so the final character of the
            // formatted count keeps the default text color.
            myCountText.setSpan(ForegroundColorSpan(AppContextProvider.getColor(R.color.a_text_color_7e28ff)), 0, myCountText.length - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // The safe calls skip the count view if the synthetic lookup finds none in this
            // layout.
            if (isShowCount){
                tvStars?.visibility = View.VISIBLE
                tvStars?.text = myCountText
            }else{
                tvStars?.visibility = View.GONE
            }
            // Anchor mode pairs moderatorLevel with the anchor level prefix; otherwise the plain
            // user level is used with the user prefix.
            if (isShowAnchorLevel) {
                ImageLoader.getInstance().loadImage(ivUserLevel.context, ivUserLevel, Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, data.moderatorLevel.toString()))
            } else {
                ImageLoader.getInstance().loadImage(ivUserLevel.context, ivUserLevel, Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, data.level.toString()))
            }

            // Only adapter position 1 gets the bg_rank4 background, and every other position is
            // reset to the normal one so a recycled row does not keep it.
            if (adapterPosition == 1)
                layoutNormalRank.setBackgroundResource(R.drawable.bg_rank4)
            else
                layoutNormalRank.setBackgroundResource(R.drawable.bg_rank_normal)
        }

        /**
         * The listener is attached once per holder, not per bind. When Utils.isFastDoubleClick()
         * reports true the tap is ignored, otherwise the profile of the currently bound user
         * opens.
         */
        init {
            containerView.setOnClickListener {
                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                UserProfileNavigator.open(containerView.context, user.userId.toString(), 0)
            }
        }
    }
}
