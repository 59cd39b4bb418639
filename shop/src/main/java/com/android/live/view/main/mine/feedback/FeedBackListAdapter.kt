/*
 * Supplies one row per string in the given list, each inflated from item_feed_back_list.
 */
package com.android.live.view.main.mine.feedback

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.live.R

/**
 * 意见反馈列表
 */

class FeedBackListAdapter(private  val activity: Activity?,private val list:List<String>) : RecyclerView.Adapter<FeedBackListAdapter.ViewHolder>() {
    override fun getItemCount() = list.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_feed_back_list,parent,false))
    }

    /**
     * Nothing is bound here, so every row keeps the text its layout inflates with, and the strings
     * themselves are never shown.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    /**
     * Holds the row's title, info and time views, looked up once per inflated row.
     */
    class ViewHolder(v:View) : RecyclerView.ViewHolder(v) {
        val txtTitle:TextView = v.findViewById(R.id.txtTitle)
        val txtInfo:TextView = v.findViewById(R.id.txtInfo)
        val txtTime:TextView = v.findViewById(R.id.txtTime)
    }
}
