/*
 * Holds the points records gathered across pages and binds each one to a row showing reason, time,
 * balance and a signed amount. setData appends and clear empties, and each redraws the whole list.
 * Binding the last position calls the listener so the owner can fetch another page.
 */
package com.android.live.view.main.mine.points

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.android.live.R
import com.android.live.model.bean.PointsListDetail

class PointsDetailsAdapter(
    private val activity: Activity?,
    private val listener: OnClickMoreListener
) : RecyclerView.Adapter<PointsDetailsAdapter.ViewHolder>() {

    /**
     * The list grows with every setData call, and only clear removes entries.
     */
    private var list: ArrayList<PointsListDetail> = ArrayList()

    fun setData(list: List<PointsListDetail>) {
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        this.list.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.item_points_details_activity, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position] ?: return
        holder.txtName.text = data.operationReason
        holder.txtTime.text = data.updateTime
        holder.txtAllPoints.text = "积分余额" + data.integralBalance
        // An operationType of "00" is shown with a minus sign and color_2ABCD3, and every other
        // value gets a plus sign and color_F08C00.
        when (data.operationType) {
            "00" -> {
                // If activity is null, the colour passed is 0.
                holder.txtPoints.setTextColor(activity?.resources?.getColor(R.color.color_2ABCD3) ?: 0)
                holder.txtPoints.text = "-" + data.operationNum
            }
            else -> {
                holder.txtPoints.setTextColor(activity?.resources?.getColor(R.color.color_F08C00) ?: 0)
                holder.txtPoints.text = "+" + data.operationNum
            }
        }

        // Reaching the last item asks for the next page
        if (position == list.size - 1) {
            // This runs every time that row is bound, so the listener decides whether a request is
            // actually sent.
            listener.clickMore()
        }

    }

    interface OnClickMoreListener {
        fun clickMore()
    }

    class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cl: ConstraintLayout = itemView.findViewById(R.id.cl)
        val txtName: TextView = itemView.findViewById(R.id.txtName)
        val txtPoints: TextView = itemView.findViewById(R.id.txtPoints)
        val txtTime: TextView = itemView.findViewById(R.id.txtTime)
        val txtAllPoints: TextView = itemView.findViewById(R.id.txtAllPoints)
    }
}
