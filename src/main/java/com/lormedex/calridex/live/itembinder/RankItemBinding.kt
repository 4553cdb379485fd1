/*
 * Fills one ranking entry's views from a LiveRoomRankBean and is used by both the normal-row
 * binder and the top-three binder. Avatar, nickname and level image are set on every call. The
 * middle slot shows a fan medal when fansRank is true; otherwise it shows the cost, as plain
 * formatted text for top-three entries and as HTML with a coloured number for the others.
 */
package com.lormedex.calridex.live.itembinder

import android.text.Html
import android.widget.ImageView
import android.widget.TextView

import com.lormedex.calridex.R
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.live.model.LiveRoomRankBean
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.Constants
import com.gj.basemodule.image.ImageLoader

import tv.zenlemex.core.util.AppContextProvider

object RankItemBinding {

    /**
     * tvStars and ivMedal are nullable because each call uses at most one of them.
     */
    fun bindRankItem(
        data: LiveRoomRankBean,
        ivAvatar: ImageView,
        tvNickname: TextView,
        tvStars: TextView?,
        ivMedal: ImageView?,
        ivLevel: ImageView,
        fansRank: Boolean,
        top3Rank: Boolean = false
    ) {
        // 1. 用户头像
        ImageLoader.getInstance().loadImage(
                ivAvatar.context, ivAvatar, data.headPic,
                R.drawable.bg_user_default, R.drawable.bg_user_default
        )

        // 2. 用户昵称
        tvNickname.text = data.nickname
        // 3. 獎牌
        if (fansRank) {
            ImageLoader.getInstance().loadImage(ivMedal?.context, ivMedal, AppConfig.getInstance().usermodel_base + data.fansMedal)
        } else {
            if (top3Rank) {
                tvStars?.text = AppContextProvider.getString(R.string.rank_totalP_num, data.cost)
            } else {
                // The font tag wraps only the cost, so only that number takes the colour once
                // Html.fromHtml parses the filled format string.
                val colorStr = "<font color = '" + AppContextProvider.getColor(R.color.a_text_color_ff0071) + "'>" + data.cost + "</font>"
                val str = AppContextProvider.getString(R.string.rank_totalP_num, colorStr)
                tvStars?.text = Html.fromHtml(str)
            }
        }
        // 4. 用户等级
        ImageLoader.getInstance().loadImage(
                ivLevel.context, ivLevel,
                Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, data.level.toString())
        )
    }
}
