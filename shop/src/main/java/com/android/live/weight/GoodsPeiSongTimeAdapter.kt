/*
 * Binds a list of time strings to selectable rows. The selected row gets the highlight text colour
 * and outline background, and every other row gets grey text and a grey outline. Clicking a row
 * records its index, passes that row's string to the listener and redraws all rows. The selection
 * state is internal so that code in the same module can read or reset it.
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

/**
 * 配送时间
 */
class GoodsPeiSongTimeAdapter(
    private val activity: Context,
    private val list: List<String>,
    internal val listener: OnSelectListener
) : RecyclerView.Adapter<GoodsPeiSongTimeAdapter.ViewHolder>() {
    /**
     * Index of the highlighted row; it starts at 0 and is never range-checked, so if it points
     * past the list, no row shows as selected.
     */
    internal var mSelectPosition: Int = 0

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_goods_peisong_time, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val time = list[position] ?: return
        holder.txt.text = time
        if (mSelectPosition == position) {
            holder.txt.setTextColor(activity.getColor(R.color.color_F08C00))
            // Text colour and background are set together in both branches, so a recycled row
            // never keeps the previous row's styling.
            holder.txt.setBackgroundResource(R.drawable.bg_color_f08c00_r45_stroke)
        } else {
            holder.txt.setTextColor(activity.getColor(R.color.color_5a5a5a))
            holder.txt.setBackgroundResource(R.drawable.bg_color_c3c0c0_r45_stroke)
        }

        // The click area is the row's LinearLayout, not just the text, and the handler captures
        // the position this row was bound at.
        holder.lin.setOnClickListener {
            mSelectPosition = position
            listener.onClick(time)
            // Redrawing every row clears the old highlight, because only the bind step decides the
            // colours.
            notifyDataSetChanged()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txt = itemView.findViewById<TextView>(R.id.txt)
        val lin = itemView.findViewById<LinearLayout>(R.id.lin)
    }

    interface OnSelectListener {
        fun onClick(time:String)
    }
}
