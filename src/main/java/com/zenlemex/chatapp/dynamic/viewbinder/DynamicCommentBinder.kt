/*
 * Binds one top-level comment in a list, with an optional nested list of replies and a see-all
 * link. Gender chooses the badge and avatar fallback resources. Each reply list gets its own
 * SecondCommentAdapter, and a tap on a reply or on the see-all text reports the parent comment
 * through onCommentClick. newestCommentCount is only read during binding, so the row at position 1
 * must be bound again after it changes for the new value to show.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoader
import com.gj.rong.emoji.EmojiParser
import com.zenlemex.chatapp.dynamic.listener.CommentListener
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean
import com.mosheng.jiaoyouba.R
import kotlinx.android.synthetic.main.item_dynamic_comment.view.*
import me.drakeet.multitype.ItemViewBinder

class DynamicCommentBinder(private val context: Context, private val listener: CommentListener) : ItemViewBinder<DynamicCommentBean, DynamicCommentBinder.CommentHolder>() {

    /**
     * This count is shown only on the row at adapter position 1, and a value of zero hides the
     * label.
     */
    var newestCommentCount: Int = 0

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentHolder {
        // The view is inflated against the parent without attaching it; the holder then replaces
        // the XML layout params with full-width, wrap-height ones.
        var view = inflater.inflate(R.layout.item_dynamic_comment, parent, false)
        return CommentHolder(view)
    }

    override fun onBindViewHolder(holder: CommentHolder, bean: DynamicCommentBean) {
        // sex == 1 selects the boy/male resources and any other value the girl/female ones, for
        // the badge icon, the badge background and the avatar fallback.
        val i = if (bean.sex == 1) com.calridex.videolive.R.drawable.icon_boy_social else com.calridex.videolive.R.drawable.icon_girl_social
        val d = if (bean.sex == 1) R.drawable.bg_user_male else R.drawable.bg_user_female
        val drawable: Drawable = context.getResources().getDrawable(i)
        val targetDrawable: Drawable = context.getResources().getDrawable(d)
        // 必须设置图片大小，否则不显示
        drawable.setBounds(
                0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight())

        // 使用setCompoundDrawables，这样只有一个属性的图片显示
        holder.itemView.tvGender.setCompoundDrawables(drawable, null, null, null)
        holder.itemView.tvGender.setBackgroundDrawable(targetDrawable)
        holder.itemView.tvGender.text = bean.age.toString()

        val erroImage = if (bean.sex == 1) com.lormedex.calridex.R.drawable.btn_login_man_pre else com.lormedex.calridex.R.drawable.btn_login_girl_pre
        ImageLoader.getInstance().loadImage(context, holder.itemView.ivAvatar, bean.avatar, erroImage, erroImage)
        holder.itemView.tvNickname.text = bean.nickname
        holder.itemView.tvCommentTime.text = bean.commentTime
        holder.itemView.tvCommentContent.text = EmojiParser.parse(bean.content)
        holder.itemView.ivAvatar.setOnClickListener {
            listener?.onAvatarClick(bean.userId)
        }
        holder.itemView.tvCommentContent.setOnClickListener {
            listener?.onUserClick(bean.commentId, bean.userId, bean.nickname)
        }
        holder.itemView.llUserInfo.setOnClickListener {
            listener?.onUserClick(bean.commentId, bean.userId, bean.nickname)
        }
        // A null or empty subComments list hides the whole reply block; the else branch sets
        // VISIBLE again, so a recycled row is reset either way.
        if(null == bean.subComments || bean.subComments.size <= 0){
            holder.itemView.llSecondComment.visibility = View.GONE
        }else{
            holder.itemView.llSecondComment.visibility = View.VISIBLE
            // A new adapter and LinearLayoutManager are built on every bind, and a tap on any
            // reply ignores which reply it was and reports the parent bean.
            var adapter = SecondCommentAdapter(context, bean.subComments, AdapterView.OnItemClickListener { parent, view, position, id
                ->
                listener?.onCommentClick(bean)
            })
            holder.itemView.recyclerViewSecond.setLayoutManager(LinearLayoutManager(context))
            holder.itemView.recyclerViewSecond.setAdapter(adapter)

            // The see-all link appears only when subCommentCount exceeds the replies loaded: a
            // count of 5 with 2 subComments shows the link formatted with 5, while 2 with 2 hides
            // it.
            if(bean.subCommentCount > bean.subComments.size){
                holder.itemView.tvAllComment.visibility = View.VISIBLE
                holder.itemView.tvAllComment.text = String.format(context.getString(R.string.all_dynamic_comment),bean.subCommentCount)
            }else{
                holder.itemView.tvAllComment.setVisibility(View.GONE)
            }
        }
        // Every position other than 1 hides the newest-comment label, so a recycled view cannot
        // carry it over.
        if(getPosition(holder) == 1){
            if (newestCommentCount == 0) {
                holder.itemView.tvNewestCommentCount.visibility = View.GONE
            } else {
                holder.itemView.tvNewestCommentCount.visibility = View.VISIBLE
                holder.itemView.tvNewestCommentCount.text = String.format(context.getString(R.string.newest_comment_count), newestCommentCount)
            }
        }else{
            holder.itemView.tvNewestCommentCount.visibility = View.GONE
        }

        // This listener is registered on every bind, even when the link is hidden.
        holder.itemView.tvAllComment.setOnClickListener { listener?.onCommentClick(bean) }
    }

    class CommentHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        init {
            val params = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            itemView.layoutParams = params
        }
    }
}
