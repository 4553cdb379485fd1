/*
 * Feeds a list widget with UserMenuBean rows: getCount and getItem read the data list directly,
 * and getView inflates item_user_menu for each position, filling its text from the bean's name and
 * its image from the icon resource id.
 */
package com.zenlemex.chatapp.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.zenlemex.chatapp.model.UserMenuBean
import com.mosheng.jiaoyouba.R

class UserMenuAdapter(private val context: Context, private val data: List<UserMenuBean>) : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_user_menu, null)
        val tvText = view.findViewById<TextView>(R.id.tvText)
        tvText.text=data[position].name
        view.findViewById<ImageView>(R.id.ivIcon).setImageResource(data[position].icon)
        return view
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItemId(position: Int): Long {
        // Positions double as ids, so an id stays tied to a row only while the list order does not
        // change.
        return position.toLong()
    }
}
