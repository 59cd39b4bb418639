/*
 * Lists an order's service history in a RecyclerView, one row per OrderServices entry. setData
 * appends entries. onBindViewHolder turns each entry's businessType and status code into a label
 * through one of four lookup functions and shows the operate time and the operator id. It also
 * sets the connector lines so the first row has no line above and the last row none below, and
 * gives the last row's label a distinct color.
 */
package com.android.live.view.main.mine.order

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.live.R
import com.android.live.model.bean.OrderServices

class ServiceAdapter(private val activity: Activity) : RecyclerView.Adapter<ServiceAdapter.ViewHolder>() {

    private var list = arrayListOf<OrderServices>()

    /**
     * Appends rather than replaces, so calling it twice shows both batches. notifyDataSetChanged
     * rebinds all rows, which also refreshes the first/last styling.
     */
    fun setData(items: List<OrderServices>) {
        list.addAll(items)
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.item_service_activity, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        list[position].let {
            // businessType selects the lookup: "02" uses getSC, "03" getXY, "04" getJZ and "05"
            // getKB. Any other type, or an unknown status, gives an empty label.
            holder.txtName.text = when (it.businessType) {
                "02" -> getSC(it.status ?: "")
                "03" -> getXY(it.status ?: "")
                "04" -> getJZ(it.status ?: "")
                "05" -> getKB(it.status ?: "")
                else -> ""
            }

            holder.txtTime.text = it.operateTime ?: ""
            // Reset to GONE on every bind because holders are recycled; the operator row reappears
            // only when operatorId is non-null.
            holder.txtMember.visibility = View.GONE
            it.operatorId?.let { operatorId ->
                holder.txtMember.text = operatorId
                holder.txtMember.visibility = View.VISIBLE
            }

            // With a single item, position 0 is also the last and the first branch wins: line1 is
            // hidden and line2 shown.
            if (position == 0) {
                holder.line1.visibility = View.GONE
                holder.line2.visibility = View.VISIBLE
            } else if (position == list.size - 1) {
                holder.line1.visibility = View.VISIBLE
                holder.line2.visibility = View.GONE
            } else {
                holder.line1.visibility = View.VISIBLE
                holder.line2.visibility = View.VISIBLE
            }

            // Only the last row uses color_2ABCD3. Every other row is set to color_888888, so a
            // recycled holder does not keep the highlight.
            if (position == list.size - 1) {
                activity.getColor(R.color.color_2ABCD3)?.let {
                    holder.txtName.setTextColor(it)
                }
            } else if (position != list.size - 1) {
                activity.getColor(R.color.color_888888)?.let {
                    holder.txtName.setTextColor(it)
                }
            }
        }
    }

    /**
     * getSC and getKB return the same labels for the same codes. The four maps differ in how many
     * codes they know: 8, 12, 7 and 8.
     */
    private fun getSC(status: String) = when (status) {
        "00" -> "待派单"
        "01" -> "待自提"
        "02" -> "待取货"
        "03" -> "服务中"
        "04" -> "已完成"
        "05" -> "退款审核"
        "06" -> "退款关闭"
        "07" -> "待接单"
        else -> ""
    }

    private fun getXY(status: String) = when (status) {
        "00" -> "待派单"
        "01" -> "待取衣"
        "02" -> "门店收衣"
        "03" -> "待工厂取衣"
        "04" -> "洗涤中"
        "05" -> "待送衣"
        "06" -> "自提取衣"
        "07" -> "送衣中"
        "08" -> "已完成"
        "09" -> "退款审核"
        "10" -> "退款关闭"
        "11" -> "待接单"
        else -> ""
    }

    private fun getJZ(status: String) = when (status) {
        "00" -> "待派单"
        "01" -> "待服务"
        "02" -> "服务中"
        "03" -> "已完成"
        "04" -> "退款审核"
        "05" -> "退款关闭"
        "06" -> "待接单"
        else -> ""
    }

    private fun getKB(status: String) = when (status) {
        "00" -> "待派单"
        "01" -> "待自提"
        "02" -> "待取货"
        "03" -> "服务中"
        "04" -> "已完成"
        "05" -> "退款审核"
        "06" -> "退款关闭"
        "07" -> "待接单"
        else -> ""
    }

    /**
     * Looks up the row's five views once per holder, so each bind skips findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val line1: View = itemView.findViewById(R.id.line1)
        val line2: View = itemView.findViewById(R.id.line2)
        val txtName: TextView = itemView.findViewById(R.id.txtName)
        val txtTime: TextView = itemView.findViewById(R.id.txtTime)
        val txtMember: TextView = itemView.findViewById(R.id.txtMember)
    }
}
