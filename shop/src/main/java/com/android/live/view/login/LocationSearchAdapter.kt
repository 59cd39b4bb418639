/*
 * Shows a list of strings as tappable rows, handing a row's text to OnClickItemListener when that
 * row is tapped, while the constructor's type decides whether each row's time view is shown.
 * setData swaps the whole list and redraws it, and onBindViewHolder reads from that list by
 * position.
 */
package com.android.live.view.login

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.live.R

class LocationSearchAdapter(private val activity: Activity?, private val type: Int, private val listener: OnClickItemListener) : RecyclerView.Adapter<LocationSearchAdapter.ViewHolder>() {

    var mList: List<String> = ArrayList()
        private set

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Keeps the passed list reference and redraws every row; a caller that later changes that list
     * must call this again for the rows to follow.
     */
    fun setData(list: List<String>) {
        mList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_location_search, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only type 1 hides the time view and every other value shows it; both branches set it
        // because a recycled holder keeps the previous row's visibility.
        if (this.type == 1) {
            holder.time.visibility = View.GONE
        } else {
            holder.time.visibility = View.VISIBLE
        }

        val info = mList.get(position)
        if (info != null) {
            holder.name.text = info
            holder.rel.setOnClickListener {
                listener.onClickItem(info)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rel = itemView.findViewById<RelativeLayout>(R.id.rel)
        val time = itemView.findViewById<TextView>(R.id.time)
        val name = itemView.findViewById<TextView>(R.id.name)
    }

    interface OnClickItemListener {
        fun onClickItem(name:String)
    }
}
