/*
 * Holds stored-value records in an internal list and binds each one to a row showing time,
 * balance, a signed amount and a label built from operation and account type. Pages come in
 * through setData and are removed with clear, and each call refreshes the whole list. Binding the
 * last row calls OnClickMoreListener.clickMore so the owner can fetch more.
 */
package com.android.live.view.main.mine.money

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.android.live.R
import com.android.live.model.bean.InvestInfo
import com.android.live.utils.StringUtils

class InvestListAdapter(
    private val activity: Activity?,
    private val listener: OnClickMoreListener
) :
    RecyclerView.Adapter<InvestListAdapter.ViewHolder>() {
    /**
     * Grows only through setData and empties only through clear. Null entries are skipped when
     * bound.
     */
    private val list: MutableList<InvestInfo?> = ArrayList()
    override fun getItemCount(): Int {
        return list.size
    }

    fun setData(items: List<InvestInfo>) {
        list.addAll(items)
        notifyDataSetChanged()
    }

    fun clear() {
        list.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(
                activity
            ).inflate(R.layout.item_points_details_activity, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // For a null entry, the row's views keep whatever text they had from their previous
        // binding.
        val item = list[position] ?: return

        holder.txtTime.text = item.createTime

        holder.txtAllPoints.text = "储值余额 ${StringUtils.formatDouble(item.storedBalance ?: 0.0)}元"

        var name = ""

        // Operation type 01 shows the amount with a plus sign and 02 with a minus sign, each in
        // its own color. Any other value leaves name empty and the amount view untouched.
        item.operationType?.let {
            when(it) {
                "01" -> {
                    name = "储值充值"
                    // If activity is null, the color falls back to 0.
                    holder.txtPoints.setTextColor(activity?.resources?.getColor(R.color.color_F08C00) ?: 0)
                    holder.txtPoints.text = "+${StringUtils.formatDouble(item.operationNum ?: 0.0)}"
                }
                "02" -> {
                    name = "储值消费"
                    holder.txtName.text = name
                    holder.txtPoints.setTextColor(activity?.resources?.getColor(R.color.color_2ABCD3) ?: 0)
                    holder.txtPoints.text = "-${StringUtils.formatDouble(item.operationNum ?: 0.0)}"
                }
            }
        }

        // The account label is appended after two spaces, so operation 01 with ACC003 gives 储值充值
        // 商超. Unknown account types add nothing.
        item.accountType?.let {
            when(it) {
                "ACC001" -> {
                    name += "  通用"
                }
                "ACC003" -> {
                    name += "  商超"
                }
                "ACC004" -> {
                    name += "  咖吧"
                }
                "ACC005" -> {
                    name += "  家政"
                }
                "ACC006" -> {
                    name += "  洗衣"
                }
            }
        }

        holder.txtName.text = name

        // last item shown: ask for the next page
        if (position == list.size - 1) {
            // This runs on every bind of the last position, including rebinds after
            // notifyDataSetChanged, so the listener has to decide whether another page exists.
            listener.clickMore()
        }
    }

    interface OnClickMoreListener {
        fun clickMore()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cl: ConstraintLayout
        val txtName: TextView
        val txtPoints: TextView
        val txtTime: TextView
        val txtAllPoints: TextView

        init {
            cl = itemView.findViewById(R.id.cl)
            txtName = itemView.findViewById(R.id.txtName)
            txtPoints = itemView.findViewById(R.id.txtPoints)
            txtTime = itemView.findViewById(R.id.txtTime)
            txtAllPoints = itemView.findViewById(R.id.txtAllPoints)
        }
    }
}
