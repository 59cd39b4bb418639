/*
 * Binds a list of TimeInfo to rows that show the day and the week on two lines. The selected row
 * is drawn in the highlight colour and every other row in grey. Clicking a row stores its index,
 * reports that row's day to the listener and redraws the whole list.
 */
package com.android.live.weight

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.live.R
import com.android.live.model.bean.TimeInfo

/**
 * 配送日期适配器
 */
class GoodsPeiSongDayAdapter(
    private val activity: Context,
    private val list: List<TimeInfo>,
    internal val listener: OnSelectListener
) : RecyclerView.Adapter<GoodsPeiSongDayAdapter.ViewHolder>() {

    /**
     * Index of the highlighted row, starting at the first item; it is not checked against the list
     * size, so with an empty list no row matches.
     */
    internal var mSelectPosition: Int = 0

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_goods_peisong_day, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = list[position] ?: return
        // For example, a day of "12" and a week of "Mon" display as "12" above "Mon".
        holder.txt.text = info.day + "\n" + info.week
        if (mSelectPosition == position) {
            holder.txt.setTextColor(activity.getColor(R.color.color_F08C00))
        } else {
            holder.txt.setTextColor(activity.getColor(R.color.color_5a5a5a))
        }

        // The listener is reattached on each bind and captures the position that was current when
        // this row was bound.
        holder.lin.setOnClickListener {
            mSelectPosition = position
            listener.onClick(info.day)
            // A full refresh is needed so the previously selected row also repaints itself grey,
            // not only the newly clicked one.
            notifyDataSetChanged()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txt = itemView.findViewById<TextView>(R.id.txt)
        val lin = itemView.findViewById<LinearLayout>(R.id.lin)
    }

    interface OnSelectListener {
        fun onClick(day:String)
    }

}
