/*
 * Keeps chat rows as maps of CharSequence and shows each row's "content" entry in one text view
 * per item. Callers add rows with insertData, replace a row with updateLastData or empty the list
 * with clearData. Each of these redraws the whole list with notifyDataSetChanged. The list is
 * capped at 200 rows by dropping the oldest.
 */
package com.lormedex.calridex.adapters

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R
import com.lormedex.calridex.ui.gifdrawable.GifTextView
import tv.zenlemex.core.log.Logger
import kotlinx.android.synthetic.main.item_chat_general.view.*
import tv.zenlemex.core.util.AppContextProvider

class ChatRecyclerViewAdapter : RecyclerView.Adapter<ChatRecyclerViewAdapter.TextHolder>() {
    private val mlData = mutableListOf<Map<String, CharSequence>>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_general, null)
        return TextHolder(view)
    }

    override fun getItemCount(): Int = mlData.size

    fun getItem(position: Int): Map<String, CharSequence>? {
        // Returns null for any position at or past the end instead of throwing.
        return if (mlData.size <= position) {
            null
        } else {
            mlData[position]
        }
    }

    override fun onBindViewHolder(holder: TextHolder, position: Int) {
        val pmData = getItem(position) as Map<String, CharSequence>

        holder.itemView.item_chat_left_tv.text = pmData["content"]
        // LinkMovementMethod makes link spans inside the content clickable.
        holder.itemView.item_chat_left_tv.movementMethod = LinkMovementMethod.getInstance()
        holder.itemView.item_chat_left_tv.isLongClickable = false
    }

    fun insertData(pmData: Map<String, CharSequence>) {
        // The log line needs a "content" entry, so a map without one throws here before anything
        // is stored.
        Logger.d("insertData", "pmData:" + pmData["content"]!!)
        mlData.add(pmData)

        // Appending the 201st row drops row 0, so the list goes back to 200.
        if (mlData.size > 200) {
            mlData.removeAt(0)
        }

        notifyDataSetChanged()
    }

    fun updateLastData(index: Int, pmData: Map<String, CharSequence>) {
        // index must already exist in the list, because set throws for an out-of-range index and
        // the list does not grow.
        mlData[index] = pmData

        if (mlData.size > 200) {
            mlData.removeAt(0)
        }

        notifyDataSetChanged()
    }

    fun clearData() {
        mlData.clear()
        notifyDataSetChanged()
    }

    class TextHolder(view: View) : RecyclerView.ViewHolder(view)
}
