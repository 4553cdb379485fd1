/*
 * Shows second-level comments as one styled text line per row in a RecyclerView.
 * onCreateViewHolder delegates to createHolder, and onBindViewHolder delegates to bindComment.
 * bindComment builds the line from a DynamicCommentBean, greys the names, parses emoji and reports
 * clicks by position to the item listener. A null list counts as empty.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.gj.rong.emoji.EmojiParser
import com.zenlemex.chatapp.ResourceIds
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean
import com.mosheng.jiaoyouba.R

class SecondCommentAdapter(
    private val context: Context,
    private val data: List<DynamicCommentBean>?,
    private val listener: AdapterView.OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindComment(holder as SecondCommentHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): SecondCommentHolder {
        // The row is inflated with no parent, so its root layout params are lost;
        // SecondCommentHolder sets new ones.
        return SecondCommentHolder(LayoutInflater.from(context).inflate(R.layout.item_dynamic_second_comment, null))
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    fun bindComment(holder: SecondCommentHolder, position: Int) {
        // The assertion holds because getItemCount returns 0 for a null list, so no row is bound
        // then.
        val second = data!![position]
        // A reply needs a nonzero replyId and a non-empty replyName; any other comment uses the
        // plain "name: content" form.
        if (second.replyId != 0L && !TextUtils.isEmpty(second.replyName)) {
            val ss = SpannableString((second.userName + " 回复 " + second.replyName
                    + "：" + second.content))
            ss.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), 0, second.userName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // The reply name starts after the user name plus the four characters of " 回复 ". For
            // userName "Ann" and replyName "Bo", the grey span runs from 7 to 9.
            ss.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), second.userName.length + 4, second.userName.length + 4 + second.replyName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.itemView.findViewById<TextView>(ResourceIds.id.tvSecondComment).text = EmojiParser.parse(ss)
        } else {
            val ss1 = SpannableString((second.userName + ": "
                    + second.content))
            ss1.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), 0, second.userName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.itemView.findViewById<TextView>(ResourceIds.id.tvSecondComment).text = EmojiParser.parse(ss1)
        }

        // The listener gets a null parent and id 0, and the position is the one captured at bind
        // time.
        holder.itemView.setOnClickListener { listener.onItemClick(null, holder.itemView, position, 0) }
    }

    class SecondCommentHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so rows fill the width and wrap the
            // text.
            view.layoutParams = ViewGroup.LayoutParams(-1, -2)
        }
    }

}
