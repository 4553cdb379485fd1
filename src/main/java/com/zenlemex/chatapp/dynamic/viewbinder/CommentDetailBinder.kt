/*
 * Binds one comment to a row of the comment detail list. The row background depends on the adapter
 * position, and gender chooses the badge icon, the badge background and the avatar fallback image.
 * A reply is shown with a grey nickname after its prefix. Clicks go to the CommentListener passed
 * in. The holder sets full-width, wrap-height layout params because the view is inflated without a
 * parent.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoader
import com.gj.rong.emoji.EmojiParser
import com.zenlemex.chatapp.dynamic.listener.CommentListener
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean
import com.mosheng.jiaoyouba.R
import kotlinx.android.synthetic.main.item_comment_detail.view.*
import me.drakeet.multitype.ItemViewBinder

class CommentDetailBinder(val context: Context, val listener: CommentListener) : ItemViewBinder<DynamicCommentBean, CommentDetailBinder.CommentDetailHolder>() {

    var commentId = 0L

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentDetailHolder {
        // Inflating with a null parent drops the root's XML layout params, which is why
        // CommentDetailHolder sets its own in init.
        var view = inflater.inflate(R.layout.item_comment_detail, null)
        return CommentDetailHolder(view)
    }

    override fun onBindViewHolder(holder: CommentDetailHolder, bean: DynamicCommentBean) {
        // Adapter position 0 gets the ffffff background resource and every other row gets the
        // f5f5f5 one; both branches set a colour, so a recycled row never keeps the wrong one.
        if(getPosition(holder) == 0){
            holder.itemView.rootLayout.setBackgroundResource(com.lormedex.calridex.R.color.a_bg_color_ffffff)
        }else{
            holder.itemView.rootLayout.setBackgroundResource(com.lormedex.calridex.R.color.a_bg_color_f5f5f5)
        }
        // sex == 1 selects the boy/male resources, and any other value falls to the girl/female
        // ones; the same test picks the avatar fallback below.
        val i = if (bean.sex == 1) com.calridex.videolive.R.drawable.icon_boy_social else com.calridex.videolive.R.drawable.icon_girl_social
        val d = if (bean.sex == 1) R.drawable.bg_user_male else R.drawable.bg_user_female
        val drawable: Drawable = context.getResources().getDrawable(i)
        val targetDrawable: Drawable = context.getResources().getDrawable(d)
        // 必须设置图片大小，否则不显示
        drawable.setBounds(
                0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight()
        )

        // 使用setCompoundDrawables，这样只有一个属性的图片显示
        holder.itemView.tvGender.setCompoundDrawables(drawable, null, null, null)
        holder.itemView.tvGender.setBackgroundDrawable(targetDrawable)
        holder.itemView.tvGender.text = bean.age.toString()

        val erroImage = if (bean.sex == 1) com.lormedex.calridex.R.drawable.btn_login_man_pre else com.lormedex.calridex.R.drawable.btn_login_girl_pre
        ImageLoader.getInstance().loadImage(context, holder.itemView.ivAvatar, bean.avatar, erroImage, erroImage)
        holder.itemView.tvNickname.text = bean.nickname
        holder.itemView.tvCommentTime.text = bean.commentTime
        // The reply form is used only when replyUserId is non-zero and replyNickname is non-empty;
        // if just one of the two is set, the plain content is shown.
        if(bean.replyUserId != 0L && !TextUtils.isEmpty(bean.replyNickname)){
            val content = "回复 " + bean.replyNickname + "：" + bean.content
            val spanString = SpannableString(content)
            val span = ForegroundColorSpan(Color.parseColor("#999999"))
            // highlight the replied nickname after the 3-character prefix
            spanString.setSpan(span, 3, bean.replyNickname.length + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.itemView.tvCommentContent.text = EmojiParser.parse(spanString)
        }else{
            holder.itemView.tvCommentContent.text = EmojiParser.parse(bean.content)
        }

        // Listeners are set again on every bind so each closure captures the bean now shown, not
        // one from a recycled row; the nickname row and the content both report through
        // onUserClick.
        holder.itemView.ivAvatar.setOnClickListener {
            listener?.onAvatarClick(bean.userId)
        }
        holder.itemView.llUserInfo.setOnClickListener {
            listener?.onUserClick(bean.commentId, bean.userId, bean.nickname)
        }
        holder.itemView.tvCommentContent.setOnClickListener {
            listener?.onUserClick(bean.commentId, bean.userId, bean.nickname)
        }
    }

    class CommentDetailHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            val params = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            view.layoutParams = params
        }
    }
}
