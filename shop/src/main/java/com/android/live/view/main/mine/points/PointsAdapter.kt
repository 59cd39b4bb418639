/*
 * Binds the points order list, with row 0 also carrying the account balance and card number from
 * the AccountInfo set by the activity. setData appends to the backing list, clear empties it, and
 * both redraw every row. Binding the last row calls OnLoadMoreListener.load so the activity can
 * fetch another page. Each row wires its button to PointsServiceActivity, its cl view to
 * MyPointsOrderDetailsActivity, and the rule and detail links to their own screens.
 */
package com.android.live.view.main.mine.points

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.android.live.R
import com.android.live.model.bean.AccountInfo
import com.android.live.model.bean.MyPointsOrderGoods
import com.android.live.utils.StringUtils
import com.android.live.view.main.pointmarket.MyPointsOrderDetailsActivity
import com.android.live.view.main.pointmarket.PointsServiceActivity
import com.squareup.picasso.Picasso

class PointsAdapter(val activity: Activity?, private val listener: OnLoadMoreListener) :
    RecyclerView.Adapter<PointsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cl = itemView.findViewById<ConstraintLayout>(R.id.cl)
        val txtCount = itemView.findViewById<TextView>(R.id.txtCount)
        val txtCardNum = itemView.findViewById<TextView>(R.id.txtCardNum)
        val relPoint = itemView.findViewById<RelativeLayout>(R.id.relPoint)
        val txtDetail = itemView.findViewById<TextView>(R.id.txtDetail)
        val txtRule = itemView.findViewById<TextView>(R.id.txtRule)
        var txtStatus: TextView = itemView.findViewById(R.id.txtStatus)
        var img: ImageView = itemView.findViewById(R.id.img)
        var txtNum: TextView = itemView.findViewById(R.id.txtNum)
        var txtPrice: TextView = itemView.findViewById(R.id.txtPrice)
        var txtOrderPrice: TextView = itemView.findViewById(R.id.txtOrderPrice)
        var button: TextView = itemView.findViewById(R.id.button)
    }

    /**
     * Holds orders from every loaded page in arrival order, and the index in this list is the row
     * position.
     */
    private val mList = arrayListOf<MyPointsOrderGoods>()

    fun setData(list: List<MyPointsOrderGoods>) {
        mList.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        mList.clear()
        notifyDataSetChanged()
    }

    private var accountInfo: AccountInfo? = null

    /**
     * Does not notify, so the values appear the next time row 0 is bound. The activity sets it
     * before requesting the first page.
     */
    fun setAccountInfo(account: AccountInfo) {
        accountInfo = account
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(activity)
                .inflate(R.layout.item_points_activity, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Row 0 is both the first order and the account section. The views are hidden again for
        // other rows because holders are recycled, and a reused row-0 holder would otherwise keep
        // showing them.
        if (position == 0) {
            holder.cl.visibility = View.VISIBLE
            holder.relPoint.visibility = View.VISIBLE
            // Without account info, both texts keep whatever the layout or a recycled holder last
            // held. A null balance is formatted as 0.0 through StringUtils.
            accountInfo?.let {
                holder.txtCount.setText("￥" + StringUtils.formatDouble(it.accountBalance ?: 0.0))
                holder.txtCardNum.setText(it.personalAccountId)
            }
        } else {
            holder.cl.visibility = View.GONE
            holder.relPoint.visibility = View.GONE
        }

        val item = mList.get(position)
        // Only status "00" gets the first label; every other value, null included, gets the
        // second.
        when (mList.get(position).orderStatus) {
            "00" -> {
                holder.txtStatus.text = "待领取"
            }
            else -> holder.txtStatus.text = "已领取"
        }
        // The item count is fixed text and is not read from the order.
        holder.txtNum.text = "共1件"
        holder.txtPrice.text = "${mList.get(position).sellingPrice} 积分"
        holder.txtOrderPrice.text = "${mList.get(position).sellingPrice} 积分"
        // goodsPic is joined directly to a fixed host prefix with no separator added.
        Picasso.with(activity).load("http://203.0.113.4:9999" + mList.get(position).goodsPic)
            .into(holder.img)
        holder.button.setOnClickListener {
            val intent = Intent(activity, PointsServiceActivity::class.java)
            intent.putExtra("orderStatus", item.orderStatus)
            activity?.startActivity(intent)
        }
        holder.cl.setOnClickListener {
            val intent = Intent(activity, MyPointsOrderDetailsActivity::class.java)
            intent.putExtra("payOrderNo", item.payOrderNo)
            activity?.startActivity(intent)
        }
        // Binding the last item asks for the next page
        if (position == mList.size - 1) {
            listener.load()
        }

        holder.txtRule.setOnClickListener {
            activity?.startActivity(Intent(activity, PointsRuleActivity::class.java))
        }
        holder.txtDetail.setOnClickListener {
            activity?.startActivity(Intent(activity, PointsDetailsActivity::class.java))
        }
    }

    /**
     * Implemented by the activity, which decides whether another page is due.
     */
    interface OnLoadMoreListener {
        fun load()
    }
}
